// Stand-in for the MoPub SDK's init callback (an ad service, not rebuilt).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
