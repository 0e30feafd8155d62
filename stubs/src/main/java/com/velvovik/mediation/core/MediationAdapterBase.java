// Stand-in for the velvovik mediation host's adapter base class (a mediation host, not rebuilt): the host
// creates the adapter by class name, hands it the init request it keeps, then asks it for signals and ads.
// Formats an adapter does not load fail with a configuration error.
package com.velvovik.mediation.core;

import android.content.Context;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.MediationInfo;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.mediation.api.MediationAdFactory;

public abstract class MediationAdapterBase {
    private MediationInitAdRequest initRequest;
    private MediationInfo ownMediation;

    public abstract String getSDKVersion();

    /** The lowest SDK version the adapter works with; null when it names none. */
    public String getMinSDKVersion() {
        return null;
    }

    public abstract String getAdapterVersion();

    public abstract Class<?> getActivityClass();

    /** Bit mask of the formats the adapter bids on; 0 for none. */
    public int supportBidding() {
        return 0;
    }

    public boolean isInitialized() {
        return initRequest != null && initRequest.isSucceeded();
    }

    public MediationInitAdRequest getInitRequest() {
        return initRequest;
    }

    /** The host's part: keeps the request, then lets the adapter init its network. */
    public final void initialize(MediationInitAdRequest request) {
        initRequest = request;
        MediationAdFactory.init(request.getContext());
        initAds(request);
    }

    /** The host connects the network's own mediation to the host's ads (the network then loads them too). */
    public void connectToOwnMediation(MediationInfo info) {
        ownMediation = info;
    }

    /** The adapter runs inside another mediation, of that source id, instead of the host's own. */
    public void migrateToMediation(int sourceId) {
        ownMediation = null;
    }

    /** What is wrong in the app's setup for the network, null when nothing. */
    public String getIntegrationError(Context context) {
        return null;
    }

    public abstract void initAds(MediationInitAdRequest request);

    /** The text of a constant (a static field) of the network's class, empty when it has none. */
    public String getConstValue(Class<?> type, String name) {
        try {
            return String.valueOf(type.getField(name).get(null));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public void collectSignals(MediationAdSignalRequest request) {
        request.onFailure(notSupported(request.getFormat().getLabel() + " signals"));
    }

    public MediationAdLoader loadAd(MediationBannerAdRequest request) {
        request.onFailure(notSupported("Banner size " + request.getAdSize()));
        return null;
    }

    public MediationAdLoader loadAd(MediationInterstitialAdRequest request) {
        request.onFailure(notSupported("Interstitial"));
        return null;
    }

    public MediationAdLoader loadAd(MediationRewardedAdRequest request) {
        request.onFailure(notSupported("Rewarded"));
        return null;
    }

    public MediationAdLoader loadAd(MediationAppOpenAdRequest request) {
        request.onFailure(notSupported("AppOpen"));
        return null;
    }

    public MediationAdLoader loadAd(MediationNativeAdRequest request) {
        request.onFailure(notSupported("Native"));
        return null;
    }

    public void onUserPrivacyChanged(MediationUserPrivacy privacy) {
    }

    public void onMuteAdSoundsChanged(boolean muted) {
    }

    private static AdError notSupported(String what) {
        return new AdError(AdError.CONFIGURATION_ERROR, what + " is not supported by the adapter");
    }
}
