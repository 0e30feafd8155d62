// Stand-in for the ironSource/LevelPlay host's network adapter base class (the host is not rebuilt).
package com.ironsource.mediationsdk.adunit.adapter;

import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

import java.util.List;

public abstract class BaseAdapter {

    public abstract void init(AdData adData, Context context, NetworkInitializationListener listener);

    public abstract String getNetworkSDKVersion();

    public abstract String getAdapterVersion();

    public void setAdapterDebug(boolean adapterDebug) {
    }

    /** The network's alias on the host's side; none unless the adapter names one. */
    public String getAliasAdapterName() {
        return "";
    }

    public void setConsent(boolean consent) {
    }

    public void setMetaData(String key, List<String> values) {
    }
}
