/*
 * Relays an Ogury interstitial's load, display, click, close, impression and error callbacks to
 * the mediation InterstitialAdListener. Each callback maps one to one, except errors, which are
 * split into load or show failures by code. The impression, not the display, is reported as show
 * success. The wrapped ad is held only so that unlisted error codes can be routed by its loaded
 * state.
 */
package com.ironsource.adapters.custom.ogury;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryAdImpressionListener;
import com.ogury.ed.OguryInterstitialAd;
import com.ogury.ed.OguryInterstitialAdListener;

public class OguryCustomInterstitialForwarder implements OguryInterstitialAdListener, OguryAdImpressionListener {

    private final OguryInterstitialAd oguryInterstitialAd;

    /**
     * Set once in the constructor; every callback in this class forwards to it.
     */
    private InterstitialAdListener ironSourceInterstitialAdListener;

    public OguryCustomInterstitialForwarder(OguryInterstitialAd oguryInterstitialAd, InterstitialAdListener interstitialAdListener) {
        this.oguryInterstitialAd = oguryInterstitialAd;
        this.ironSourceInterstitialAdListener = interstitialAdListener;
    }

    @Override
    public void onAdLoaded() {
        ironSourceInterstitialAdListener.onAdLoadSuccess();
    }

    @Override
    public void onAdDisplayed() {
        // Display maps to opened only; show success waits for onAdImpression.
        ironSourceInterstitialAdListener.onAdOpened();
    }

    @Override
    public void onAdClicked() {
        ironSourceInterstitialAdListener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        ironSourceInterstitialAdListener.onAdClosed();
    }

    @Override
    public void onAdError(OguryError oguryError) {
        // Maps Ogury error codes to load or show failures
        switch (oguryError.getErrorCode()) {
            case 0:
            case 2000:
            case 2001:
            case 2002:
            case 2004:
            case 2006:
            case 2009:
                // These codes report a load failure with the internal error type and code 1000,
                // passing Ogury's message through.
                ironSourceInterstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, oguryError.getMessage());
                break;
            case 2003:
                // Code 2003 is the only case reported as a show failure with code 1001.
                ironSourceInterstitialAdListener.onAdShowFailed(1001, oguryError.getMessage());
                break;
            case 2005:
            case 2007:
            case 2010:
                ironSourceInterstitialAdListener.onAdShowFailed(1000, oguryError.getMessage());
                break;
            case 2008:
                // Code 2008 alone is reported as a no-fill load failure rather than an internal
                // one.
                ironSourceInterstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1000, oguryError.getMessage());
                break;
            default:
                // Codes not listed above are routed by whether the ad currently reports itself
                // loaded: an ad not loaded failed to load, a loaded ad failed to show.
                if (!oguryInterstitialAd.isLoaded()) {
                    ironSourceInterstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, oguryError.getMessage());
                } else {
                    ironSourceInterstitialAdListener.onAdShowFailed(1000, oguryError.getMessage());
                }
                break;

        }
    }

    @Override
    public void onAdImpression() {
        ironSourceInterstitialAdListener.onAdShowSuccess();
    }
}
