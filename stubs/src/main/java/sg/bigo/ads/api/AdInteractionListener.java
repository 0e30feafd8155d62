// Stand-in for the Bigo Ads SDK's ad interaction callbacks (an ad service, not rebuilt).
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
