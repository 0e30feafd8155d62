// Stand-in for the LevelPlay host's network adapter base class (the host is not rebuilt).
package com.unity3d.mediation.adapters.levelplay;

import com.ironsource.mediationsdk.AdapterNetworkData;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;

public abstract class LevelPlayBaseAdapter extends BaseAdapter {

    public LevelPlayBaseAdapter() {
    }

    public void setNetworkData(AdapterNetworkData adapterNetworkData) {
    }
}
