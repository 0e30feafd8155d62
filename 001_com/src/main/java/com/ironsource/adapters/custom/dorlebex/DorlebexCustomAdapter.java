/*
 * Starts the Dorlebex SDK for ironSource mediation and supplies the version strings it reports.
 * init first asks Dorlebex whether it is already initialized; if so it reports success at once and
 * never reads the AdData keys. Otherwise it reads publisherId and token, tags the SDK with the
 * adapter version, then calls Dorlebex.initialize and relays its success or error to the
 * NetworkInitializationListener. Both version getters return constants held in DorlebexSDKInfo.
 */
package com.ironsource.adapters.custom.dorlebex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;
import net.dorlebex.sdk.DorlebexInitializationListener;

/**
 * Network-level adapter. It initializes the Dorlebex SDK once and reports the adapter and SDK version
 * strings to ironSource.
 */
public class DorlebexCustomAdapter extends BaseAdapter {

    /**
     * Keys looked up in the AdData passed to init; both values must be non-empty for
     * initialization to start.
     */
    public static final String PUBLISHER_ID_KEY = "publisherId";
    public static final String TOKEN_KEY = "token";
    public static final String TAG = DorlebexCustomAdapter.class.getSimpleName();

    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener networkInitializationListener) {
        Log.d(TAG,"DorlebexCustomAdapter init called");
        // Repeated init calls after a successful start take the else branch, so
        // Dorlebex.initialize runs at most until the SDK reports itself initialized.
        if(!Dorlebex.isInitialized()) {
            final String publisherId = adData.getString(PUBLISHER_ID_KEY);
            final String token = adData.getString(TOKEN_KEY);
            // Only whether the token is empty is logged, never its value; publisherId is logged as
            // is.
            Log.d(TAG,"DorlebexCustomAdapter publisherId::" + publisherId + " token::" + (TextUtils.isEmpty(token) ? "<empty>" : "<hidden>"));
            // Both publisherId and token must be non-empty. Otherwise Dorlebex.initialize is never
            // called and failure 1002 is reported.
            if(!TextUtils.isEmpty(publisherId) && !TextUtils.isEmpty(token)){
                // Called before initialize, so the ironsource tag and adapter version are set by
                // the time initialization starts.
                Dorlebex.setExtension("ironsource",DorlebexSDKInfo.ADAPTER_VERSION_NAME);
                Dorlebex.initialize(context, publisherId, token, new DorlebexInitializationListener() {
                    @Override
                    public void onInitSuccess() {
                        Log.d(TAG,"DorlebexCustomAdapter onInitSuccess");
                        // The listener is null-checked inside the SDK callbacks, so a null
                        // listener only drops the result.
                        if(networkInitializationListener != null){
                            networkInitializationListener.onInitSuccess();
                        }

                    }

                    @Override
                    public void onInitError(DorlebexError error) {
                        Log.d(TAG,"DorlebexCustomAdapter onInitError " + error);
                        if(networkInitializationListener != null) {
                            // Every Dorlebex init error is reported with code 1000 and the SDK's own
                            // message.
                            networkInitializationListener.onInitFailed(1000, error.getMessage());
                        }
                    }
                });
            }
            else {
                networkInitializationListener.onInitFailed(1002,"Missing Publisher Id or Token");
            }
        }
        else {
            // Success is reported without any key check here, so missing keys on a later call do
            // not cause a failure.
            Log.d(TAG,"DorlebexCustomAdapter Already initialized");
            if(networkInitializationListener != null){
                networkInitializationListener.onInitSuccess();
            }
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        // Value was read from the SDK once, when DorlebexSDKInfo was first loaded.
        return DorlebexSDKInfo.SDK_VERSION_NAME;
    }

    @Override
    public String getAdapterVersion() {
        return DorlebexSDKInfo.ADAPTER_VERSION_NAME;
    }
}
