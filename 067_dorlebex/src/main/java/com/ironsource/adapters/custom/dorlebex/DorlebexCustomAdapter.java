/*
 * Initializes the Dorlebex SDK for ironSource mediation from the publisher ID and token in the ad
 * data, and reports the outcome to the mediation's initialization listener. If the SDK is not yet
 * initialised and both values are present, a listener is set on the SDK before initialize runs,
 * and its callbacks forward to the mediation listener. Missing values fail at once, and a null
 * mediation listener is tolerated on every path.
 */
package com.ironsource.adapters.custom.dorlebex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;

/**
 * Connects ironSource mediation to the Dorlebex SDK; this class handles only network initialization
 * and version reporting.
 */
public class DorlebexCustomAdapter extends BaseAdapter {

    public static final String TAG = DorlebexCustomAdapter.class.getSimpleName();
    /**
     * Both keys must map to non-empty strings in the ad data, or init fails with code 1002.
     */
    public static final String PUBLISHER_ID_KEY = "publisherId";
    public static final String TOKEN_KEY = "token";

    public void init(final AdData adData, Context context, final NetworkInitializationListener networkInitializationListener) {
        Log.d(TAG, "DorlebexCustomAdapter init called");
        // Initialize the SDK only once; later calls report success right away.
        if (!DorlebexSDK.isInitialised()) {
            final String publisherID = adData.getString(PUBLISHER_ID_KEY);
            final String token = adData.getString(TOKEN_KEY);
            Log.d(TAG, "DorlebexCustomAdapter publisherId::" + publisherID);
            // TextUtils.isEmpty is true for null as well as empty, so an absent key and a blank
            // value both take the failure branch.
            if (!TextUtils.isEmpty(publisherID) && !TextUtils.isEmpty(token)) {
                // Set before initialize so the SDK already has a listener when it reports its
                // result. The SDK's error text is passed on with code 1000.
                DorlebexSDK.setSDKListener(new SDKEventListener() {
                    @Override
                    public void onInitSuccess() {
                        Log.d(TAG, "DorlebexCustomAdapter onInitSuccess");
                        if (networkInitializationListener != null) {
                            networkInitializationListener.onInitSuccess();
                        }
                    }

                    @Override
                    public void onInitError(String s) {
                        Log.d(TAG, "DorlebexCustomAdapter onInitError " + s);
                        if (networkInitializationListener != null) {
                            networkInitializationListener.onInitFailed(1000, s);
                        }
                    }

                });
                DorlebexSDK.initialize(context, publisherID, token);
            } else if (networkInitializationListener != null) {
                networkInitializationListener.onInitFailed(1002, "Missing Publisher Id or Token");
            }
        } else {
            Log.d(TAG, "DorlebexCustomAdapter Alraeady initialized");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitSuccess();
            }
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        // Fixed string, not read from the SDK at runtime.
        return "8.9.5";
    }

    @Override
    public String getAdapterVersion() {
        return "1.0.0";
    }
}
