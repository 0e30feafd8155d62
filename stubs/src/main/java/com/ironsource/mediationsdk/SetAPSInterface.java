// Stand-in for the ironSource host's interface of an adapter that takes the app's APS data (the host is not
// rebuilt).
package com.ironsource.mediationsdk;

import com.unity3d.mediation.LevelPlay;

import org.json.JSONObject;

public interface SetAPSInterface {
    void setAPSData(LevelPlay.AdFormat adFormat, JSONObject apsData);
}
