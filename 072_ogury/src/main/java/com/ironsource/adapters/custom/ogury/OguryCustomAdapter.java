/*
 * Initializes the Ogury SDK for mediation. init reads the asset key from the ad data, starts Ogury
 * through the wrapper when the key is present, and relays the wrapper's success or failure to the
 * mediation listener. The version getters report the Ogury SDK version and this adapter's build
 * version.
 */
package com.ironsource.adapters.custom.ogury;

import android.content.Context;

import com.ironsource.adapters.custom.ogury.internal.OguryStartListener;
import com.ironsource.adapters.custom.ogury.internal.OguryWrapper;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ogury.sdk.Ogury;

public class OguryCustomAdapter extends BaseAdapter {

    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener networkInitializationListener) {
        AdDataParser adDataParser = new AdDataParser(adData);

        String assetKey = adDataParser.getAssetKey();
        // A null or empty asset key skips the SDK start entirely and fails init at once with code
        // 1002.
        if (assetKey != null && !assetKey.isEmpty()) {
            OguryWrapper.start(context, assetKey, new OguryStartListener() {
                @Override
                public void onSuccess() {
                    networkInitializationListener.onInitSuccess();
                }

                @Override
                public void onFailed(String errorMessage) {
                    // Start failures are reported with code 1000 and the exception message passed
                    // up by the wrapper.
                    networkInitializationListener.onInitFailed(1000, errorMessage);
                }
            });
        } else {
            networkInitializationListener.onInitFailed(1002, "Asset key missing");
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return Ogury.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return getVersion();
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
