// Stand-in for the Pangle SDK's single-task landing page activity (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.activity.single;

import android.app.Activity;

public class TTLandingPageActivity extends Activity {
}
