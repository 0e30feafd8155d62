// Stand-in for the ironSource/LevelPlay host's per-network data handed to an adapter (the host is not rebuilt).
package com.ironsource.mediationsdk;

import org.json.JSONObject;

public interface AdapterNetworkData {
    JSONObject allData();
}
