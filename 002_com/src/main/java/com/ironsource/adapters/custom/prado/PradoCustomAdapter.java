/*
 * Network-level adapter that the mediation SDK calls to start the Prado SDK and to query version
 * strings; the banner, interstitial and rewarded classes in this package are typed to it. init
 * reads a publisher id and a token from the mediation ad data, starts the SDK, and relays the
 * outcome to the mediation initialization listener. Once the SDK reports itself initialized, later
 * calls skip the credential check and report success at once.
 */
package com.ironsource.adapters.custom.prado;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import co.galvodex.sdk.Prado;
import co.galvodex.sdk.PradoError;
import co.galvodex.sdk.PradoInitializationListener;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

public class PradoCustomAdapter extends BaseAdapter {

    public static final String TAG = PradoCustomAdapter.class.getSimpleName();

    /**
     * Keys looked up in the AdData passed to init; both values must be non-empty for
     * initialization to start.
     */
    public static final String PUBLISHER_ID_KEY = "publisherId";
    public static final String TOKEN_KEY = "token";

    @Override
    public void init(AdData adData, Context context, final NetworkInitializationListener networkInitializationListener) {
        Log.d(TAG, "PradoCustomAdapter init called");
        if (!Prado.isInitialized()) {
            String publisherId = adData.getString(PUBLISHER_ID_KEY);
            String token = adData.getString(TOKEN_KEY);
            Log.d(TAG, "PradoCustomAdapter publisherId::" + publisherId);
            if (!TextUtils.isEmpty(publisherId) && !TextUtils.isEmpty(token)) {
                // Called before initialize on each first-time attempt, tagging the SDK with the
                // mediation name and this adapter's version.
                Prado.setExtension("ironsource", PradoSDKInfo.ADAPTER_VERSION_NAME);
                Prado.initialize(context, publisherId, token, new PradoInitializationListener() {
                    @Override
                    public void onInitSuccess() {
                        Log.d(TAG, "PradoCustomAdapter onInitSuccess");
                        if (networkInitializationListener != null) {
                            networkInitializationListener.onInitSuccess();
                        }
                    }

                    @Override
                    public void onInitError(PradoError error) {
                        Log.d(TAG, "PradoCustomAdapter onInitError " + error);
                        if (networkInitializationListener != null) {
                            // Any SDK initialization error is reported with code 1000 and the
                            // SDK's message.
                            networkInitializationListener.onInitFailed(1000, error.getMessage());
                        }
                    }
                });
            } else {
                // Reached when either value is null or empty, because TextUtils.isEmpty covers
                // both cases; the SDK is not started and code 1002 is returned.
                networkInitializationListener.onInitFailed(1002, "Missing Publisher Id or Token");
            }
        } else {
            Log.d(TAG, "PradoCustomAdapter Already initialized");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitSuccess();
            }
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return PradoSDKInfo.SDK_VERSION_NAME;
    }

    @Override
    public String getAdapterVersion() {
        return PradoSDKInfo.ADAPTER_VERSION_NAME;
    }
}
