// Stand-in for the older Dorlebex ad SDK's interstitial base (an ad service, not rebuilt): only its event listener is used.
package com.dorlebex.sdk.api.ui_views.interstitial;

public class BaseInterstitial {
    public interface IOnInterstitialEventListener {
        void onClosed();

        void onOpened();

        void onReady();

        void onLoadFailed();

        void onNoOffers();
    }
}
