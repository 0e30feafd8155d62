// Stand-in for the velvovik mediation host's agent-based network adapter (a mediation host, not rebuilt):
// the host creates com.velvovik.adapters.<Net>Adapter by class name, hands it the settings
// (prepareSettings), checks it (getVerifyError), runs initMain until the adapter reports onInitialized,
// then asks it for one agent per ad unit.
package com.velvovik.mediation;

import android.content.Context;

import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.mediation.ContextService;

import kotlin.reflect.KClass;

public abstract class MediationAdapter {
    /** The host's side: told the outcome of init, null for success or the error. */
    public interface InitListener {
        void onInitialized(MediationAdapter adapter, String error);
    }

    private final String net;
    private final MediationPrivacy privacySettings = new MediationPrivacy();
    private String appID = "";
    private InitListener initListener;

    protected MediationAdapter(String net) {
        this.net = net;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setInitListener(InitListener listener) {
        initListener = listener;
    }

    public AdsSettings getSettings() {
        return CAS.getSettings();
    }

    public MediationPrivacy getPrivacySettings() {
        return privacySettings;
    }

    public ContextService getContextService() {
        return CAS.getContextService();
    }

    /** Test ads instead of live ones. */
    public boolean isDemoAdMode() {
        return getSettings().getDemoAdMode();
    }

    public abstract String getRequiredVersion();

    public abstract String getAdapterVersion();

    /** The SDK's version; it throws when the SDK is missing. */
    public abstract String getVersionAndVerify();

    public abstract KClass<?> getNetworkClass();

    public int supportBidding() {
        return 0;
    }

    public void prepareSettings(MediationInfo info) {
    }

    /** Why the adapter cannot init, null when it can. */
    public String getVerifyError() {
        return null;
    }

    public String getIntegrationError(Context context) {
        return null;
    }

    public boolean isInitialized() {
        return false;
    }

    public abstract void initMain();

    public MediationBannerAgent initBanner(MediationInfo info, AdSize size) {
        throw new UnsupportedOperationException(net + " does not support banner size " + size);
    }

    public MediationAgent initInterstitial(MediationInfo info) {
        throw new UnsupportedOperationException(net + " does not support interstitial ads");
    }

    public MediationAgent initRewarded(MediationInfo info) {
        throw new UnsupportedOperationException(net + " does not support rewarded ads");
    }

    public void onUserPrivacyChanged(MediationPrivacy privacy) {
    }

    public void onDebugModeChanged(boolean debug) {
    }

    public void onInitialized() {
        onInitialized(null);
    }

    /** Init ended; error is null for success. */
    public void onInitialized(String error) {
        if (initListener != null) {
            initListener.onInitialized(this, error);
        }
    }

    public void warning(String message) {
        android.util.Log.w("CAS." + net, message);
    }

    @Override
    public String toString() {
        return net;
    }
}
