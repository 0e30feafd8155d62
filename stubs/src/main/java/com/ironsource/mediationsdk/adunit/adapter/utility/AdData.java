// Stand-in for the ironSource/LevelPlay host's ad-unit settings holder (the host is not rebuilt):
// the network's configuration values and, for a bidding load, the server data.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.Map;

public class AdData {
    private final String serverData;
    private final Map<String, Object> configuration;

    public AdData(String serverData, Map<String, Object> configuration) {
        this.serverData = serverData;
        this.configuration = configuration;
    }

    public String getServerData() {
        return serverData;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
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
