/*
 * Handles an interstitial init request after checkInitParams has accepted appID and slotID. The
 * listener is registered under its slot, then success or failure is reported at once if SDK init
 * is already settled. Otherwise an InterstitialInitRetry is posted so initSdk starts or joins the
 * pending init. onFailed forwards parameter errors unchanged.
 */
package com.ironsource.adapters.pangle;

import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import org.json.JSONObject;

class InterstitialInitTask implements PangleAdapter.InitStep {

    final PangleAdapter adapter;
    final JSONObject config;
    final InterstitialSmashListener listener;

    InterstitialInitTask(PangleAdapter adapter, JSONObject config, InterstitialSmashListener listener) {
        this.adapter = adapter;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void onReady() {
        final String appId = config.optString("appID");
        final String placementId = config.optString("slotID");
        IronLog.ADAPTER_API.verbose("placementId = " + placementId);

        // Must precede the state check, since the adapter-wide network callback later reports to
        // every listener in interstitialListeners.
        adapter.interstitialListeners.put(placementId, listener);

        if (PangleAdapter.initState == PangleAdapter.InitState.INIT_STATE_SUCCESS) {
            IronLog.INTERNAL.verbose("onInterstitialInitSuccess - placementId = " + placementId);
            listener.onInterstitialInitSuccess();
        } else if (PangleAdapter.initState == PangleAdapter.InitState.INIT_STATE_FAILED) {
            IronLog.INTERNAL.verbose("onInterstitialInitFailed - placementId = " + placementId);
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Pangle SDK init failed", "Interstitial"));
        } else {
            // While init is NONE or IN_PROGRESS no answer is sent here; the listener hears the
            // result through onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed.
            adapter.postOnUIThread(new InterstitialInitRetry(this, appId));
        }
    }

    @Override
    public void onFailed(IronSourceError error) {
        listener.onInterstitialInitFailed(error);
    }
}
