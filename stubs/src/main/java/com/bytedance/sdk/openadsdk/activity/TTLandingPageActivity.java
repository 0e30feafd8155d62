// Stand-in for the Pangle SDK's landing page activity (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTLandingPageActivity extends Activity {
}
