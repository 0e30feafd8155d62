/*
 * Connects the Bigo Ads SDK to ironSource mediation by starting the SDK and reporting the result
 * to the mediation listener. Initialization reads the app id from the ad data, builds an AdConfig
 * with the helper's debug flag, and reports success when the SDK calls back. Any listener call is
 * skipped when the listener is null.
 */
package com.ironsource.adapters.custom.bigoad;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

@Keep
public class BigoAdCustomAdapter extends BaseAdapter {

    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, NetworkInitializationListener networkInitializationListener) {
        // A repeated init call reports success at once, without reading appId or rebuilding the
        // config.
        if (BigoAdSdk.isInitialized()) {
            BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitSuccess();
            }
            return;
        }
        final String appId = adData.getString("appId");
        // Both a null and an empty appId end here with error code 1002, before any SDK call.
        if (TextUtils.isEmpty(appId)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }

        BigoAdCustomHelper.logDebug("Start to initialize Bigo Ads SDK.");

        AdConfig adConfig = new AdConfig.Builder()
                .setAppId(appId)
                .setDebug(BigoAdCustomHelper.isDebug())
                .build();

        // Success is reported asynchronously, once the SDK calls onInitialized.
        BigoAdSdk.initialize(context, adConfig, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                if (networkInitializationListener != null) {
                    networkInitializationListener.onInitSuccess();
                }
            }
        });
    }

    @Override
    public String getNetworkSDKVersion() {
        return BigoAdSdk.getSDKVersionName();
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return BuildConfig.ADAPTER_VERSION;
    }

    @Override
    public void setAdapterDebug(boolean isAdapterDebug) {
        // The helper stores the flag, and init reads it when building the AdConfig.
        BigoAdCustomHelper.setDebug(isAdapterDebug);
    }
}
