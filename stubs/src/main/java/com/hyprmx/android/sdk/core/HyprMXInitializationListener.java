// Stand-in for the HyprMX ad SDK's init callback (an ad service, not rebuilt).
package com.hyprmx.android.sdk.core;

public interface HyprMXInitializationListener {
    void onInitialized(InitResult result);
}
