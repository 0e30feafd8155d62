/*
 * Starts the Dorlebex SDK for the mediation layer and reports the result to the supplied
 * initialization listener. init reports success at once when the SDK is already initialised.
 * Otherwise it reads the publisher id and token from the ad data, registers a listener that relays
 * the SDK's init outcome, and then starts initialization. The version getters return constants
 * from DorlebexSDKInfo.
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
 * Mediation adapter that starts the Dorlebex SDK and passes the outcome to the mediation listener.
 * Initialization is skipped when the SDK already reports itself initialised.
 */
public class DorlebexCustomAdapter  extends BaseAdapter {


    public final static String TAG = DorlebexCustomAdapter.class.getSimpleName();

    /**
     * init looks up the publisher id under this key in the ad data, and TOKEN_KEY is the matching
     * key for the token.
     */
    public final static String PUBLISHER_ID_KEY = "publisherId";
    public final static String TOKEN_KEY = "token";

    @Override
    public void init(final AdData adData, Context context, final NetworkInitializationListener networkInitializationListener) {
        Log.d(TAG, "DorlebexCustomAdapter init called");
        // initialize Dorlebex sdk
        if (!DorlebexSDK.isInitialised()) {
            String publisherId = adData.getString(PUBLISHER_ID_KEY);
            String token = adData.getString(TOKEN_KEY);
            Log.d(TAG, "DorlebexCustomAdapter publisherId::" + publisherId);
            // Both values must be non-empty: a null or empty value for either one skips SDK start
            // and fails with code 1002.
            if (!TextUtils.isEmpty(publisherId) && !TextUtils.isEmpty(token)) {
                // The listener is registered before initialize, so the result callbacks are in
                // place when initialization runs.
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
                            // Every SDK init error is reported with code 1000, and the SDK's
                            // message is passed on as the text.
                            networkInitializationListener.onInitFailed(1000, s);
                        }
                    }

                });
                DorlebexSDK.initialize(context, publisherId, token);
            } else {
                networkInitializationListener.onInitFailed(1002, "Missing Publisher Id or Token");
            }
        }else {
            Log.d(TAG, "DorlebexCustomAdapter Alraeady initialized");
            if (networkInitializationListener != null) {
                // An SDK that is already initialised counts as success without reading the
                // publisher id or token.
                networkInitializationListener.onInitSuccess();
            }
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return DorlebexSDKInfo.SDK_VERSION_NAME;
    }

    @Override
    public String getAdapterVersion() {
        return DorlebexSDKInfo.ADAPTER_VERSION_NAME;
    }
}
