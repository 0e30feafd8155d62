/*
 * Initializes the PubMatic OpenWrap SDK from mediation ad data and reports the result to the
 * initialization listener. The store URL is required and is written into the SDK's application
 * info first. The SDK itself is initialized only when a publisher id and a numeric profile id are
 * also present; otherwise, initialization is reported as successful without it. Every failure path
 * goes through reportInitFailure, which logs the error and sends code 1002, and the two version
 * getters log and return the SDK and adapter versions.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.OpenWrapSDKConfig;
import com.pubmatic.sdk.common.OpenWrapSDKInitializer;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

public class PubMaticOpenWrapCustomAdapter extends BaseAdapter {

    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener listener) {
        if (adData != null) {
            String storeUrl = adData.getString(PubMaticOpenWrapAdapterConstants.STORE_URL);
            if (storeUrl != null) {

                //Setup the application info object before initialization.
                POBApplicationInfo appInfo = OpenWrapSDK.getApplicationInfo();
                // Reuses any application info already set on the SDK so its other fields are kept,
                // creating a new object only when none exists.
                if(appInfo == null){
                    appInfo = new POBApplicationInfo();
                }
                try {
                    // A value with no protocol part fails here, and the method returns before the
                    // application info is handed back to the SDK or the SDK is initialized.
                    appInfo.setStoreURL(new URL(storeUrl));
                } catch (MalformedURLException e) {
                    reportInitFailure(listener, e.getLocalizedMessage());
                    return;
                }
                OpenWrapSDK.setApplicationInfo(appInfo);

                // -1 marks a profile id that could not be read; a configured profile id of -1 is
                // treated the same way.
                int profileID = -1;
                String pubID = adData.getString(PubMaticOpenWrapAdapterConstants.PUB_ID);

                try {
                    // For example, "1234" yields 1234, while "abc" throws NumberFormatException
                    // and leaves -1.
                    profileID = Integer.parseInt(adData.getString(PubMaticOpenWrapAdapterConstants.PROFILE_ID));
                } catch (NumberFormatException | NullPointerException | ClassCastException ignored) {
                    //handled in the next step
                }

                // When either id is missing, the else branch reports success without calling
                // OpenWrapSDK.initialize.
                if (pubID != null  && profileID != -1) {
                    // Create an config object with publisherId, and profileId.
                    OpenWrapSDKConfig config = new OpenWrapSDKConfig.Builder(pubID,
                            Collections.singletonList(profileID)).build();
                    // Initialize the SDK instance with required configuration parameters.
                    OpenWrapSDK.initialize(context, config,  new OpenWrapSDKInitializer.Listener() {
                        @Override
                        public void onSuccess() {
                            if (listener != null) {
                                listener.onInitSuccess();
                            }
                        }
                        @Override
                        public void onFailure(POBError pobError) {
                            // Only the SDK error's message is passed on; the listener always
                            // receives code 1002.
                            reportInitFailure(listener, pobError.getErrorMessage());
                        }
                    });
                }else if (listener != null) {
                    listener.onInitSuccess();
                }
            } else {
                reportInitFailure(listener, PubMaticOpenWrapAdapterConstants.MSG_MISSING_PLAYSTORE_URL);
            }
        } else {
            reportInitFailure(listener, PubMaticOpenWrapAdapterConstants.MSG_MISSING_AD_DATA);
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        String version = OpenWrapSDK.getVersion();
        Log.d(PubMaticOpenWrapCustomAdapter.class.getSimpleName(), PubMaticOpenWrapAdapterConstants.MSG_NETWORK_SDK_VERSION + version);
        return version;
    }

    @Override
    public String getAdapterVersion() {
        Log.d(PubMaticOpenWrapCustomAdapter.class.getSimpleName(), PubMaticOpenWrapAdapterConstants.MSG_NETWORK_ADAPTER_VERSION + PubMaticOpenWrapAdapterConstants.ADAPTER_VERSION);
        return PubMaticOpenWrapAdapterConstants.ADAPTER_VERSION;
    }

    /**
     * Logs the prefixed message as a warning, while the listener receives only the bare
     * description with the fixed code 1002; a null listener is skipped.
     */
    public final void reportInitFailure(NetworkInitializationListener listener, String errorDescription) {
        final String MSG = PubMaticOpenWrapAdapterConstants.MSG_NETWORK_ADAPTER_INIT_FAILED + errorDescription;
        Log.w(PubMaticOpenWrapCustomAdapter.class.getSimpleName(), MSG);
        if (listener != null) {
            listener.onInitFailed(1002, errorDescription);
        }
    }

}
