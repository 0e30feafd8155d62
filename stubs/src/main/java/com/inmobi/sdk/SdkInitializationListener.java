// Stand-in for the InMobi SDK's init callback (an ad service, not rebuilt).
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** Null on success, the reason otherwise. */
    void onInitializationComplete(Error error);
}
