// Stand-in for the velvovik mediation host's network settings (a mediation host, not rebuilt): a JSON
// object whose readers find a format's unit id: bannerId("Id") reads "banner_Id", else "Id" (likewise
// "inter_", "reward_").
package com.velvovik.mediation;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationSettings extends JSONObject {
    MediationSettings(String json) throws JSONException {
        super(json);
    }

    public String bannerId(String key) {
        return unitId("banner_", key);
    }

    public String interId(String key) {
        return unitId("inter_", key);
    }

    public String rewardId(String key) {
        return unitId("reward_", key);
    }

    private String unitId(String prefix, String key) {
        String id = optString(prefix + key);
        return id.isEmpty() ? optString(key) : id;
    }
}
