// Stand-in for the Google Mobile Ads next-generation SDK's entry point (an ad-network SDK, not rebuilt): init with an app id
// (and the mediation adapters the ad server names, unless disabled), request settings, signals for bidding.
package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;
import android.util.Base64;

import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;
import com.google.android.libraries.ads.mobile.sdk.internal.AdServer;
import com.google.android.libraries.ads.mobile.sdk.signal.Signal;
import com.google.android.libraries.ads.mobile.sdk.signal.SignalError;
import com.google.android.libraries.ads.mobile.sdk.signal.SignalGenerationCallback;
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MobileAds {
    private MobileAds() {
    }

    public static String getVersion() {
        // Fixed here; the real SDK reports the version that is actually linked.
        return "1.4.0";
    }

    public static void initialize(Context context, InitializationConfig config) {
        initialize(context, config, null);
    }

    public static void initialize(Context context, InitializationConfig config, OnAdapterInitializationCompleteListener listener) {
        AdServer.MAIN.post(() -> {
            Map<String, AdapterStatus> statuses = new LinkedHashMap<>();
            boolean ready = !config.getApplicationId().isEmpty();
            statuses.put(MobileAds.class.getName(), new AdapterStatus(
                    ready ? AdapterStatus.InitializationState.COMPLETE : AdapterStatus.InitializationState.NOT_READY,
                    ready ? "" : "Missing application ID"));
            if (ready) {
                AdServer.start(context.getApplicationContext(), config);
                if (!config.isMediationAdapterInitializationDisabled()) {
                    AdServer.initAdapters(statuses);
                }
            }
            if (listener != null) {
                listener.onAdapterInitializationComplete(new InitializationStatus(statuses));
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        AdServer.requestConfiguration = configuration;
    }

    public static void setUserMutedApp(boolean muted) {
        AdServer.userMutedApp = muted;
    }

    /** A signal for the request: the app, unit, format and request settings, encoded. */
    public static void generateSignal(SignalRequest request, SignalGenerationCallback callback) {
        AdServer.MAIN.post(() -> {
            if (AdServer.appId == null) {
                callback.onFailure(new SignalError("MobileAds is not initialized"));
                return;
            }
            // Here the signal is only the app id and request description, Base64-encoded; the real
            // SDK returns an opaque bidding signal.
            String data = AdServer.appId + "|" + request.describe();
            callback.onSuccess(new Signal(Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        });
    }
}
