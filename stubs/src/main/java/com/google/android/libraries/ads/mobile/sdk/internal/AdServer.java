// Stand-in for the Google Mobile Ads next-generation SDK's ad server (an ad-network SDK, not rebuilt): it checks a
// request, then serves it from the app's custom-event line when the ad server has one (adapter class in
// -Dgma.customEvent, its server parameters "label" and "parameter" in -Dgma.customEvent.label and
// -Dgma.customEvent.parameter), and from Google's own demand when that line fails or there is none. The ad units
// listed in -Dgma.nofill (comma-separated) have no fill.
package com.google.android.libraries.ads.mobile.sdk.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.PrecisionType;
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AdServer {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String GOOGLE_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    public static String appId;
    public static Context context;
    public static RequestConfiguration requestConfiguration;
    public static boolean userMutedApp;
    private static final Set<String> usedResponses = new HashSet<>();
    private static int served;

    private AdServer() {
    }

    public static void start(Context appContext, InitializationConfig config) {
        context = appContext;
        appId = config.getApplicationId();
        requestConfiguration = config.getRequestConfiguration();
    }

    /** Inits the custom-event line's adapter, as the SDK inits the mediation adapters the ad server names. */
    public static void initAdapters(Map<String, AdapterStatus> statuses) {
        String name = System.getProperty("gma.customEvent");
        if (name == null || name.isEmpty()) {
            return;
        }
        try {
            ((Adapter) Class.forName(name).getConstructor().newInstance()).initialize(context, new InitializationCompleteCallback() {
                @Override
                public void onInitializationSucceeded() {
                    statuses.put(name, new AdapterStatus(AdapterStatus.InitializationState.COMPLETE, ""));
                }

                @Override
                public void onInitializationFailed(String error) {
                    statuses.put(name, new AdapterStatus(AdapterStatus.InitializationState.NOT_READY, error));
                }
            }, Collections.singletonList(new MediationConfiguration(serverParameters())));
        } catch (ReflectiveOperationException | RuntimeException e) {
            statuses.put(name, new AdapterStatus(AdapterStatus.InitializationState.NOT_READY, e.toString()));
        }
    }

    /** Null when the request may be served, else why not. A bid's ad response serves once. */
    public static LoadAdError check(String adUnitId, String adResponse) {
        if (appId == null) {
            return new LoadAdError(LoadAdError.ErrorCode.INTERNAL_ERROR, "MobileAds is not initialized");
        }
        if (adResponse != null) {
            return usedResponses.add(adResponse) ? null
                    : new LoadAdError(LoadAdError.ErrorCode.AD_RESPONSE_ALREADY_USED, "The ad response was already used");
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(LoadAdError.ErrorCode.INVALID_REQUEST, "Ad unit ID is empty");
        }
        if (Arrays.asList(System.getProperty("gma.nofill", "").split(",")).contains(adUnitId)) {
            return new LoadAdError(LoadAdError.ErrorCode.NO_FILL, "No ad to show.");
        }
        return null;
    }

    /** The custom-event line's adapter for a waterfall request; null for a bid or when there is no line. */
    public static Adapter customEvent(String adResponse) {
        String name = System.getProperty("gma.customEvent");
        if (adResponse != null || name == null || name.isEmpty()) {
            return null;
        }
        try {
            return (Adapter) Class.forName(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static Bundle serverParameters() {
        Bundle parameters = new Bundle();
        String label = System.getProperty("gma.customEvent.label");
        if (label != null) {
            parameters.putString("label", label);
        }
        String parameter = System.getProperty("gma.customEvent.parameter");
        if (parameter != null) {
            parameters.putString("parameter", parameter);
        }
        return parameters;
    }

    public static ResponseInfo googleResponse(String key) {
        return new ResponseInfo(responseId(key), GOOGLE_ADAPTER, new Bundle());
    }

    public static ResponseInfo mediatedResponse(String key, Adapter adapter) {
        return new ResponseInfo(responseId(key), adapter.getClass().getName(), serverParameters());
    }

    private static String responseId(String key) {
        return "resp-" + Integer.toHexString((key + "#" + (++served)).hashCode());
    }

    /** The estimated earning of one impression of a Google ad, in USD micros, from its response. */
    public static AdValue value(ResponseInfo info) {
        return new AdValue(PrecisionType.ESTIMATED, "USD", 500 + Math.floorMod(info.getResponseId().hashCode(), 4500));
    }
}
