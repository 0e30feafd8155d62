// Stand-in for the Bigo Ads SDK's interstitial loader (an ad service, not rebuilt).
package sg.bigo.ads.api;

public class InterstitialAdLoader extends AdLoader<InterstitialAdRequest, InterstitialAd> {
    private InterstitialAdLoader(Builder builder) {
        super(builder.listener, builder.ext);
    }

    @Override
    InterstitialAd create(InterstitialAdRequest request, String ext) {
        return new InterstitialAd(request.getSlotId(), ext);
    }

    public static class Builder extends AdLoader.Builder<Builder, InterstitialAd> {
        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(this);
        }
    }
}
