/*
 * Initializes the network SDK for ironSource mediation and reports the result through the given
 * listener. If the SDK is already running, init reports success at once. Otherwise it starts the
 * SDK with the partner key from the mediation configuration, or reports failure code 1001 when no
 * usable key exists. Both version getters return fixed strings.
 */
package com.ironsource.adapters.custom.dortania;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortania.sdk.api.Dortania;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

import java.util.Map;

public class DortaniaCustomAdapter extends BaseAdapter {
    @Override
    public void init(@NonNull AdData adData, @NonNull Context context, @Nullable NetworkInitializationListener networkInitializationListener) {
        // With no listener, nothing is initialized, even when a partner key is configured.
        if (networkInitializationListener == null) return;
        if (Dortania.isSdkInitialized()) {
            networkInitializationListener.onInitSuccess();
            return;
        }
        Map<String, Object> configuration = adData.getConfiguration();
        if (configuration != null) {
            Object partnerKeyObj = configuration.get("partnerkey");
            // Only a String value counts, so a key given as a number such as 123 falls through to
            // the 1001 failure. Success is reported as soon as initializeSdk returns.
            if (partnerKeyObj instanceof String) {
                String partnerKey = (String) partnerKeyObj;
                Dortania.initializeSdk(context, partnerKey);
                networkInitializationListener.onInitSuccess();
                return;
            }
        }
        networkInitializationListener.onInitFailed(1001, "Partner key not found in mediation configurations. Please initialize the SDK manually or provide 'partnerkey' parameter.");
    }

    @Nullable
    @Override
    public String getNetworkSDKVersion() {
        return "1.1.1";
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return "1.1.1";
    }
}
