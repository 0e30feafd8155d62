// Stand-in for the LevelPlay host's network adapter base class (the host is not rebuilt).
package com.unity3d.mediation.adapters.levelplay;

import com.ironsource.mediationsdk.AdapterNetworkData;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.unity3d.mediation.LevelPlay;

public abstract class LevelPlayBaseAdapter extends BaseAdapter {

    /** The network's server-side data, handed on by the host before init. */
    public void setNetworkData(AdapterNetworkData adapterNetworkData) {
    }

    public boolean isUsingActivityBeforeImpression(LevelPlay.AdFormat adFormat) {
        return true;
    }

    /** Whether the app turned on the adapters' debug logs: the example's app does not. */
    public boolean isAdaptersDebugEnabled() {
        return false;
    }
}
