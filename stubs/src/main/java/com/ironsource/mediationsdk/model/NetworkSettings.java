// Stand-in for the ironSource host's per-network settings (the host is not rebuilt).
package com.ironsource.mediationsdk.model;

import org.json.JSONObject;

public class NetworkSettings {
    private final String providerName;
    private final JSONObject settings;

    public NetworkSettings(String providerName, JSONObject settings) {
        this.providerName = providerName;
        this.settings = settings;
    }
}
