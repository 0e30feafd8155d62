/*
 * Connects ironSource mediation's network start-up to the Bigo Ads SDK. There are three outcomes:
 * immediate success if the SDK is already initialized, failure code 1002 if no app id is supplied,
 * or an asynchronous initialization whose callback reports success. The version getters report the
 * Bigo SDK version and the adapter's build version. setAdapterDebug stores a flag in the helper,
 * and init reads the helper's debug value when building the AdConfig, so the flag affects only
 * later initializations.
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

    public void init(@NonNull AdData adData, @NonNull Context context, NetworkInitializationListener networkInitializationListener) {

        // Checked first so repeated init calls report success without initializing the SDK again.
        // The listener is not annotated NonNull, so every callback on it is guarded.
        if (BigoAdSdk.isInitialized()) { // Already initialized, nothing more to do
            BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitSuccess();
            }
            return;
        }

        // The key is "appId". Both null and "" count as missing under TextUtils.isEmpty.
        String appId = adData.getString("appId");
        if (TextUtils.isEmpty(appId)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }

        BigoAdCustomHelper.logDebug("Start to initialize Bigo Ads SDK.");
        AdConfig adConfiguration =
                new AdConfig.Builder()
                        .setAppId(appId)
                        .setDebug(BigoAdCustomHelper.isDebug())
                        .build();


        // Success is reported only later, from the SDK's onInitialized callback, not when this
        // method returns.
        BigoAdSdk.initialize(context, adConfiguration, new BigoAdSdk.InitListener() {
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
        // Return the network sdk version
        return BigoAdSdk.getSDKVersionName();
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        // The adapter version is set in BuildConfig
        return BuildConfig.ADAPTER_VERSION;
    }

    @Override
    public void setAdapterDebug(boolean adapterDebugEnabled) {
        // Only affects AdConfig objects built by init calls made after this one.
        BigoAdCustomHelper.setDebug(adapterDebugEnabled);
    }
}
