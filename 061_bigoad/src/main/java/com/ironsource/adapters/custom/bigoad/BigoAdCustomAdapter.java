/*
 * Connects the mediation SDK's adapter lifecycle to the Bigo Ads SDK. init reports success at once
 * when Bigo is already initialized and fails when the app id is absent. Otherwise it builds a
 * config from the app id and the helper's debug flag, then starts Bigo initialization.
 * setAdapterDebug hands its flag to the helper, where the config builder reads it.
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
        // An already initialized SDK is not set up again.
        if (BigoAdSdk.isInitialized()) {
            BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");

            // The listener may be null, so each callback is guarded.
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitSuccess();
            }
            return;
        }

        String appId = adData.getString("appId");
        // TextUtils.isEmpty treats both null and "" as missing.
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

        // Success is reported asynchronously, only when Bigo's callback fires.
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
    public void setAdapterDebug(boolean isDebug) {
        BigoAdCustomHelper.setDebug(isDebug);
    }
}
