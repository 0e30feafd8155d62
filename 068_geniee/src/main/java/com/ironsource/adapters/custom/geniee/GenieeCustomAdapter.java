/*
 * Reports network initialization as successful at once without calling the Geniee SDK, and gives
 * the mediation layer fixed SDK and adapter version strings. The zone-id key declared here is what
 * both ad-unit classes read from their ad data to find the Geniee placement.
 */
package com.ironsource.adapters.custom.geniee;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

public class GenieeCustomAdapter extends BaseAdapter {

    public static final String KEY_ZONE_ID = "zoneid";

    private static final String NETWORK_SDK_VERSION = "8.5.3";
    private static final String ADAPTER_VERSION = "8.5.3.0";

    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, @NonNull NetworkInitializationListener listener) {
        // No Geniee setup happens before success is reported, so the ad units create their Geniee
        // objects only when they load.
        listener.onInitSuccess();
    }

    @Override
    public String getNetworkSDKVersion() {
        return NETWORK_SDK_VERSION;
    }

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }
}
