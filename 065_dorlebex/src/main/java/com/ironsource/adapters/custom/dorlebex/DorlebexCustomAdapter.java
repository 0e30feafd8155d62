/*
 * Initialises the Dorlebex SDK for the mediation layer with a publisher id and token read from the
 * ad data, and reports the result to the given init listener. If the SDK says it is already
 * initialised, success is reported at once and nothing is started again. Otherwise a listener is
 * registered on the SDK before initialize is called, so the SDK's success or error callbacks reach
 * the mediation listener.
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
 * Mediation adapter that starts the Dorlebex SDK at most once and passes the outcome to the mediation
 * init listener.
 */
public class DorlebexCustomAdapter extends BaseAdapter {
    public static final String TAG = DorlebexCustomAdapter.class.getSimpleName();
    /**
     * These keys are looked up in the AdData passed to init, and both must map to non-empty
     * strings or init fails.
     */
    public static final String PUBLISHER_ID_KEY = "publisherId";
    public static final String TOKEN_KEY = "token";

    @Override
    public String getNetworkSDKVersion() {
        return DorlebexSDKInfo.SDK_VERSION_NAME;
    }

    @Override
    public String getAdapterVersion() {
        return DorlebexSDKInfo.ADAPTER_VERSION_NAME;
    }

    @Override
    public void init(final AdData adData,Context context, final NetworkInitializationListener networkInitializationListener) {

        Log.d(TAG, "DorlebexCustomAdapter init called");

        if (!DorlebexSDK.isInitialised()) {

            String publisherId = adData.getString(PUBLISHER_ID_KEY);
            String token = adData.getString(TOKEN_KEY);

            Log.d(TAG, "DorlebexCustomAdapter publisherId::" + publisherId);

            // TextUtils.isEmpty treats null and "" alike, so a key that is absent from the AdData
            // also goes to the 1002 failure branch.
            if (!TextUtils.isEmpty(publisherId) && !TextUtils.isEmpty(token)) {
                // The listener is registered before initialize is called, so the SDK has somewhere
                // to send any result it reports.
                DorlebexSDK.setSDKListener(new SDKEventListener() {

                    @Override
                    public void onInitSuccess() {
                        Log.d(TAG, "DorlebexCustomAdapter onInitSuccess");
                        if (networkInitializationListener != null) {
                            networkInitializationListener.onInitSuccess();
                        }
                    }

                    @Override
                    public void onInitError(String error) {
                        Log.d(TAG, "DorlebexCustomAdapter onInitError "+ error);
                        if (networkInitializationListener != null) {
                            // SDK errors are passed on under code 1000 with the SDK's message
                            // unchanged.
                            networkInitializationListener.onInitFailed(1000, error);
                        }
                    }
                });
                DorlebexSDK.initialize(context, publisherId, token);
            } else {
                networkInitializationListener.onInitFailed(1002, "Missing Publisher Id or Token");
            }
        } else {
            Log.d(TAG, "DorlebexCustomAdapter Already initialized");
            if (networkInitializationListener != null) {
                networkInitializationListener.onInitSuccess();
            }
        }
    }
}
