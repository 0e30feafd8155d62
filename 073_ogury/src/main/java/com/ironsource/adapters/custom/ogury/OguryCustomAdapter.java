/*
 * Starts the Ogury network for ironSource mediation. init reads the asset key through AdDataParser
 * and rejects a null or empty key with code 1002. Otherwise it passes the key to
 * OguryWrapper.start and turns that listener's callbacks into init success, or failure code 1000
 * with the wrapper's message. The version getters report Ogury's SDK version and this adapter's
 * build version name.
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
    public void init(AdData adData, Context context, final NetworkInitializationListener networkInitializationListener) {
        AdDataParser adDataParser = new AdDataParser(adData);
        String assetKey = adDataParser.getAssetKey();

        // A blank key fails the same way as a missing one, and Ogury is not started at all.
        if (assetKey == null || assetKey.isEmpty()) {
            networkInitializationListener.onInitFailed(1002, "Asset key missing");
        } else {
            OguryWrapper.start(context, assetKey, new OguryStartListener() {
                @Override
                public void onSuccess() {
                    networkInitializationListener.onInitSuccess();
                }

                @Override
                public void onFailed(String message) {
                    // The message comes from the exception the wrapper caught and may be null.
                    networkInitializationListener.onInitFailed(1000, message);
                }
            });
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

    /**
     * Static so the version can be read without an adapter instance; getAdapterVersion delegates
     * here.
     */
    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
