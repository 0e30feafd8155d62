// Stand-in for the Google Mobile Ads SDK's ad server (an ad service, not rebuilt). It answers a request for
// an ad unit on the main looper: an error before init or for an empty unit id, no fill for the units named
// in the comma-separated system property gma.nofill, else an ad with a response id built from the unit id.
package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class AdServer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger requests = new AtomicInteger();

    private AdServer() {
    }

    public static void request(String adUnitId, Consumer<ResponseInfo> onAd, Consumer<LoadAdError> onError) {
        MAIN.post(() -> {
            if (!MobileAds.isInitialized()) {
                onError.accept(new LoadAdError(LoadAdError.ErrorCode.INTERNAL_ERROR, "The Mobile Ads SDK is not initialized."));
            } else if (TextUtils.isEmpty(adUnitId)) {
                onError.accept(new LoadAdError(LoadAdError.ErrorCode.INVALID_REQUEST, "Invalid ad unit ID."));
            } else if (Arrays.asList(System.getProperty("gma.nofill", "").split(",")).contains(adUnitId)) {
                onError.accept(new LoadAdError(LoadAdError.ErrorCode.NO_FILL, "No ad to show."));
            } else {
                onAd.accept(new ResponseInfo(Integer.toHexString(adUnitId.hashCode()) + "-" + requests.incrementAndGet()));
            }
        });
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
