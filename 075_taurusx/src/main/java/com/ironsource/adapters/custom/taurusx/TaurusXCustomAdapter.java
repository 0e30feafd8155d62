/*
 * Starts the TaurusX SDK for the ironSource mediation layer and reports the network SDK and
 * adapter versions. init starts the SDK with the configured app key and the shared channel name,
 * then reports success to the listener. setConsent passes the flag to the base adapter and also to
 * TaurusX as an LGPD value. The banner, interstitial and rewarded classes are typed against this
 * adapter.
 */
package com.ironsource.adapters.custom.taurusx;

import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.taurusx.tax.api.TaurusXAds;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TaurusXCustomAdapter extends BaseAdapter {

    @Override
    public void init(@NotNull AdData adData, @NotNull Context context, @Nullable final NetworkInitializationListener networkInitializationListener) {
        // The SDK is started only once; later calls skip this block.
        if (!TaurusXAds.isInitialized() && adData != null) {
            Map<String, Object> config = adData.getConfiguration();
            String appKey = config.get("appKey").toString();
            TaurusXAds.setChannel(TaurusXConstants.CHANNEL);
            TaurusXAds.init(context, appKey);
        }
        // Success is reported on every call, including calls that skipped initialization because
        // the SDK was already running.
        networkInitializationListener.onInitSuccess();
    }

    @Nullable
    @Override
    public String getNetworkSDKVersion() {
        return TaurusXAds.getSdkVersion();
    }

    @Override
    public void setConsent(boolean consent) {
        super.setConsent(consent);
        // LGPD consent: 0 when granted, 1 when denied
        TaurusXAds.setLGPDConsent(consent ? 0 : 1);
    }

    @NotNull
    @Override
    public String getAdapterVersion() {
        return BuildConfig.VERSION_NAME;
    }

}
