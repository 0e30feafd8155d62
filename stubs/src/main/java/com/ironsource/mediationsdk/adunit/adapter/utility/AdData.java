// Stand-in for the ironSource/LevelPlay host's ad-unit settings holder (the host is not rebuilt):
// the network's configuration values, the ad unit's data (such as the user id) and, for a bidding load, the
// server data.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.HashMap;
import java.util.Map;

public class AdData {
    private final String serverData;
    private final Map<String, Object> configuration;
    private final Map<String, Object> adUnitData;

    public AdData(String serverData, Map<String, Object> configuration) {
        this(serverData, configuration, new HashMap<>());
    }

    public AdData(String serverData, Map<String, Object> configuration, Map<String, Object> adUnitData) {
        this.serverData = serverData;
        this.configuration = configuration;
        this.adUnitData = adUnitData;
    }

    public String getServerData() {
        return serverData;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }

    public Map<String, Object> getAdUnitData() {
        return adUnitData;
    }

    public String getString(String key) {
        Object value = configuration.get(key);
        return value == null ? null : value.toString();
    }

    public Boolean getBoolean(String key) {
        Object value = configuration.get(key);
        return value == null ? null : Boolean.valueOf(value.toString());
    }
}
