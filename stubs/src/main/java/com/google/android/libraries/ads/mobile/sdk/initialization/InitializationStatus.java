// Stand-in for the Google Mobile Ads SDK's init result (an ad service, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.initialization;

public final class InitializationStatus {
}
