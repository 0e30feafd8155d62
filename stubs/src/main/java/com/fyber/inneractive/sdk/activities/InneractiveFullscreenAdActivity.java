// Stand-in for the DT Exchange (Inneractive) SDK's full-screen ad activity (an ad service, not rebuilt).
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

public class InneractiveFullscreenAdActivity extends Activity {
}
