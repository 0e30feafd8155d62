/*
 * Connects the Airnow network to the ironSource mediation layer. init passes the ad data to
 * AirnowUtils.checkAndInitializeSdk and reports the result to the optional listener, and the two
 * getters report versions. The interstitial and rewarded classes repeat the same SDK check before
 * each load, so a failed init here does not block a later load that supplies the keys.
 */
package com.ironsource.adapters.custom.airnow;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airnow.AirnowSdk;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

public class AirnowCustomAdapter extends BaseAdapter {

    private static final String ADAPTER_NAME = AirnowCustomAdapter.class.getSimpleName();
    private static final String ADAPTER_VERSION = "11.4.4";

    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, @Nullable NetworkInitializationListener networkInitializationListener) {

        // Returns true at once when the SDK is already up, so repeated init calls do not
        // initialize it again.
        if (AirnowUtils.checkAndInitializeSdk(context, adData)) {
            if (networkInitializationListener != null)
                networkInitializationListener.onInitSuccess();
        } else {
            if (networkInitializationListener != null)
                networkInitializationListener.onInitFailed(1002, AirnowUtils.getParameterError(adData));
        }
    }

    @Nullable
    @Override
    public String getNetworkSDKVersion() {
        String sdkVersion = AirnowSdk.getSDKVersion();

        if (!TextUtils.isEmpty(sdkVersion)) {
            return sdkVersion;
        } else {
            String adapterVersion = getAdapterVersion();
            if (!TextUtils.isEmpty(adapterVersion)) {
                // For "11.4.4" lastIndexOf gives 4, so the first cut yields "11.4". The second cut
                // reuses that same index 4 on the shorter string and leaves "11.4" as it is.
                return adapterVersion.substring(0, adapterVersion.lastIndexOf('.'))
                        .substring(0, adapterVersion.lastIndexOf('.'));
            } else {
                return "";
            }
        }
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

}
