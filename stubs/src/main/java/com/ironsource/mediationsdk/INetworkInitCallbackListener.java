// Stand-in for the ironSource host's network-init callback interface (the host is not rebuilt).
package com.ironsource.mediationsdk;

public interface INetworkInitCallbackListener {
    void onNetworkInitCallbackSuccess();

    void onNetworkInitCallbackFailed(String error);

    /** Only some adapters take this one: the others leave it empty. */
    default void onNetworkInitCallbackLoadSuccess(String param) {
    }
}
