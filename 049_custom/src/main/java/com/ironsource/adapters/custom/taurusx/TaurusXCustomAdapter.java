/*
 * Connects the TaurusX SDK to the mediation layer. It initializes the SDK at most once per
 * process, forwards the consent flag, and reports the network SDK version and adapter version. The
 * banner, interstitial and rewarded classes are typed on this adapter and rely on this
 * initialization having run.
 */
package com.ironsource.adapters.custom.taurusx;

import android.content.Context;

import com.ironsource.adapters.custom.BuildConfig;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.taurusx.tax.api.TaurusXAds;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TaurusXCustomAdapter extends BaseAdapter {

    /**
     * The configuration must contain an appKey entry, whose toString() value is the key passed to
     * init. The channel is set before init so the SDK is tagged with it from the start.
     */
    public void init(@NotNull AdData adData, @NotNull Context context, @Nullable NetworkInitializationListener networkInitializationListener) {
        // If the SDK is already initialized, the whole setup is skipped, so a second call never
        // re-initializes it.
        if (!TaurusXAds.isInitialized()) {
            if (adData != null) {
                Map<String, Object> config = adData.getConfiguration();
                String appKey = config.get("appKey").toString();
                TaurusXAds.setChannel("IronSource");
                TaurusXAds.init(context, appKey);
            }
        }
        // Success is reported in every case, whether init ran, was skipped because the SDK was
        // already initialized, or was skipped because adData was null.
        networkInitializationListener.onInitSuccess();
    }

    @Override
    public void setConsent(boolean consent) {
        super.setConsent(consent);
        // The flag is mapped to an integer: true passes 0 and false passes 1.
        TaurusXAds.setLGPDConsent(consent ? 0 : 1);
    }

    @Override
    public void setMetaData(String key, List<String> values) {
        super.setMetaData(key, values);
    }

    @Nullable
    @Override
    public String getNetworkSDKVersion() {
        return TaurusXAds.getSdkVersion();
    }

    @NotNull
    @Override
    public String getAdapterVersion() {
        return BuildConfig.VERSION_NAME;
    }

}
