// Stand-in for the Bigo Ads SDK's banner loader (an ad service, not rebuilt): the banner takes the first
// size the request asks for.
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

public class BannerAdLoader extends AdLoader<BannerAdRequest, BannerAd> {
    private BannerAdLoader(Builder builder) {
        super(builder.listener, builder.ext);
    }

    @Override
    BannerAd create(BannerAdRequest request, String ext) {
        return new BannerAd(BigoAdSdk.applicationContext(), request.getSlotId(), ext, request.getAdSizes()[0]);
    }

    public static class Builder extends AdLoader.Builder<Builder, BannerAd> {
        public BannerAdLoader build() {
            return new BannerAdLoader(this);
        }
    }
}
