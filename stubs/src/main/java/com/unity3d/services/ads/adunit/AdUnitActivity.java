// Stand-in for the Unity Ads SDK's full-screen ad activity (an ad service, not rebuilt).
package com.unity3d.services.ads.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
}
