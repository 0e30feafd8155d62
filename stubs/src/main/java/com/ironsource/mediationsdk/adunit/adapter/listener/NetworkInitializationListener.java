// Stand-in for the ironSource/LevelPlay host's init callback (the host is not rebuilt).
package com.ironsource.mediationsdk.adunit.adapter.listener;

public interface NetworkInitializationListener {
    void onInitSuccess();

    void onInitFailed(int errorCode, String errorMessage);
}
