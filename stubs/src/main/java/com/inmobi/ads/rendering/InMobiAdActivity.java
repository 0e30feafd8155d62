// Stand-in for the InMobi SDK's full-screen ad activity (an ad service, not rebuilt).
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
}
