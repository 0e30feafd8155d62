package com.ironsource.adapters.custom.ogury;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

/**
 * Reads network keys from the mediation AdData. Both getters return null rather than throwing.
 */
public class AdDataParser {

    private final static String ASSET_KEY = "assetKey";
    private final static String AD_UNIT_ID_KEY = "adUnitId";

    private AdData adData;

    public AdDataParser(@NonNull AdData adData) {
        this.adData = adData;
    }

    /**
     * Parses the Asset Key from configuration.
     *
     * @return String representing the unique key that associates your application's code to your
     * application.
     */
    public String getAssetKey() {
        // Any exception from the lookup becomes null, so callers must treat null as not
        // configured.
        try {
            return adData.getString(ASSET_KEY);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the Ad Unit ID from configuration.
     *
     * @return String representing the Ad Unit ID to load or display.
     */
    public String getAdUnitId() {
        try {
            return adData.getString(AD_UNIT_ID_KEY);
        } catch (Exception e) {
            return null;
        }
    }
}
