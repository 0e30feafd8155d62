/*
 * Connects the mediation adapter lifecycle to the Bigo Ads SDK. init returns early if the SDK is
 * already initialized, otherwise reads the app id from the mediation ad data and starts SDK
 * initialization, reporting the outcome to the mediation listener. The debug flag given to
 * setAdapterDebug is stored in the helper and read only when init builds the SDK config, so it
 * must be set before init to have effect.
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
    public void init(@NonNull AdData adData, @NonNull Context context, final NetworkInitializationListener networkInitializationListener) {
        // An SDK that is already up reports success at once, without building a new config.
        if (BigoAdSdk.isInitialized()) {
            BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");
            if (null != networkInitializationListener) {
                networkInitializationListener.onInitSuccess();
            }
            return;
        }

        String appId = adData.getString("appId");
        // isEmpty treats both null and "" as missing, so either fails with code 1002.
        if (TextUtils.isEmpty(appId)) {
            BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
            if (null != networkInitializationListener) {
                networkInitializationListener.onInitFailed(1002, "Missing required app id.");
            }
            return;
        }

        BigoAdCustomHelper.logDebug("Start to initialize Bigo Ads SDK.");
        AdConfig config = new AdConfig.Builder().setAppId(appId).setDebug(BigoAdCustomHelper.isDebug()).build();
        // Only the SDK's initialized callback is handled, and it is forwarded as success.
        BigoAdSdk.initialize(context, config, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                if (null != networkInitializationListener) {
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
