// Stand-in for the Google Mobile Ads next-generation SDK's full-screen ad activity (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

import android.app.Activity;

public class AdActivity extends Activity {
}
