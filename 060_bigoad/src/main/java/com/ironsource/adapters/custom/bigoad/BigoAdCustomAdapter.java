/*
 * Connects the Bigo Ads SDK to the mediation framework as a custom adapter. init starts the SDK
 * once, using the app id from the ad data, and reports the result through the listener. The other
 * overrides report versions and pass the debug flag to a shared helper. That flag is read while
 * building the SDK config, so it only takes effect if set before init runs.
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

/**
 * Keeps this class from being removed or renamed by code shrinking.
 */
@Keep
public class BigoAdCustomAdapter extends BaseAdapter {

    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, NetworkInitializationListener listener) {
        // Reports success at once, so repeated init calls do not start the SDK again.
        if (BigoAdSdk.isInitialized()) {
            BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");
            if (listener != null) {
                listener.onInitSuccess();
            }
            return;
        }

        final String appId = adData.getString("appId");
        // A null or empty app id fails with code 1002 before the SDK is touched.
        if (TextUtils.isEmpty(appId)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (listener != null) {
                listener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }

        BigoAdCustomHelper.logDebug("Start to initialize Bigo Ads SDK.");
        final AdConfig config = new AdConfig.Builder().setAppId(appId).setDebug(BigoAdCustomHelper.isDebug()).build();
        // Success is reported only when the SDK calls back.
        BigoAdSdk.initialize(context, config, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                if (listener != null) {
                    listener.onInitSuccess();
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
