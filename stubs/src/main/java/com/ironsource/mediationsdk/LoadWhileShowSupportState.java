// Stand-in for the ironSource host's load-while-show setting (the host is not rebuilt).
package com.ironsource.mediationsdk;

public enum LoadWhileShowSupportState {
    LOAD_WHILE_SHOW_BY_INSTANCE,
    LOAD_WHILE_SHOW_BY_NETWORK
}
