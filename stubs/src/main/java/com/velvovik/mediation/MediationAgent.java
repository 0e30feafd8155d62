// Stand-in for the velvovik mediation host's ad agent (a mediation host, not rebuilt): one ad unit of a
// network; the host requests its ad and shows it, and the agent reports each event to the host.
package com.velvovik.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cleversolutions.ads.android.CAS;

public abstract class MediationAgent {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placementId;
    private String creativeIdentifier;
    private MediationAgentListener listener;

    protected MediationAgent(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getCreativeIdentifier() {
        return creativeIdentifier;
    }

    public void setCreativeIdentifier(String creativeIdentifier) {
        this.creativeIdentifier = creativeIdentifier;
    }

    public void setListener(MediationAgentListener listener) {
        this.listener = listener;
    }

    public abstract void requestAd();

    /** Runs onRequestMainThread on the main thread. */
    public void requestMainThread() {
        MAIN.post(this::onRequestMainThread);
    }

    public void onRequestMainThread() {
    }

    public void showAd(Activity activity) {
        onAdFailedToShow(new UnsupportedOperationException(this + " is not shown full screen"));
    }

    public void disposeAd() {
    }

    /** Runs onDestroyMainThread with the mark on the main thread. */
    public void destroyMainThread(Object mainThreadMark) {
        if (mainThreadMark != null) {
            MAIN.post(() -> onDestroyMainThread(mainThreadMark));
        }
    }

    public void onDestroyMainThread(Object mainThreadMark) {
    }

    /** The app's current activity; it throws when there is none. */
    public Activity findActivity() {
        Activity activity = CAS.getContextService().getActivityOrNull();
        if (activity == null) {
            throw new IllegalStateException("No activity");
        }
        return activity;
    }

    public void onAdLoaded() {
        listener.onAdLoaded(this);
    }

    public void onAdFailedToLoad(String message, int code) {
        listener.onAdFailedToLoad(this, message, code);
    }

    /** Fails the load with one of the host's error codes (2 timeout, 3 no fill), with its own message. */
    public void onAdFailedToLoad(int code) {
        onAdFailedToLoad(code == 3 ? "No Fill" : code == 2 ? "Timeout" : "Error " + code, code);
    }

    public void onAdShown() {
        listener.onAdShown(this);
    }

    public void onAdClicked() {
        listener.onAdClicked(this);
    }

    public void onAdFailedToShow(Throwable error) {
        listener.onAdFailedToShow(this, String.valueOf(error.getMessage()));
    }

    public void onAdCompleted() {
        listener.onAdCompleted(this);
    }

    public void onAdClosed() {
        listener.onAdClosed(this);
    }

    protected MediationAgentListener getListener() {
        return listener;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + placementId + ")";
    }
}
