// Stand-in for the ironSource/LevelPlay host's per-network server data (the host is not rebuilt).
package com.ironsource.mediationsdk;

import org.json.JSONObject;

public interface AdapterNetworkData {
    JSONObject allData();
}
