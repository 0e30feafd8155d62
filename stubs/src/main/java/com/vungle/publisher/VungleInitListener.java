// Stand-in for the Vungle SDK's init callback (an ad service, not rebuilt).
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
