package com.ironsource.adapters.inmobi;

import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.mediationsdk.INetworkInitCallbackListener;
import com.ironsource.mediationsdk.logger.IronLog;

/**
 * Receives the one InMobi SDK init result and hands it to every adapter waiting in
 * InMobiAdapter.initCallbackListeners, then empties that set.
 */
public class InitListener implements SdkInitializationListener {

    InitListener() {
    }

    @Override
    public void onInitializationComplete(Error error) {
        if (error == null) {
            IronLog.ADAPTER_CALLBACK.verbose("init succeeded");
            // The state is set before the adapters are told, so the age flag they replay reaches
            // the SDK.
            InMobiAdapter.mInitState = InMobiAdapter.InitState.INIT_STATE_SUCCESS;
            for (INetworkInitCallbackListener listener : InMobiAdapter.initCallbackListeners) {
                listener.onNetworkInitCallbackSuccess();
            }
        } else {
            IronLog.ADAPTER_CALLBACK.verbose("init failed, error = " + error.getMessage());
            InMobiAdapter.mInitState = InMobiAdapter.InitState.INIT_STATE_ERROR;
            for (INetworkInitCallbackListener listener : InMobiAdapter.initCallbackListeners) {
                listener.onNetworkInitCallbackFailed(error.getMessage());
            }
        }
        InMobiAdapter.initCallbackListeners.clear();
    }
}
