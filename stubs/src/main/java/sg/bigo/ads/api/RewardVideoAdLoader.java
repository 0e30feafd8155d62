// Stand-in for the Bigo Ads SDK's rewarded-video loader (an ad service, not rebuilt).
package sg.bigo.ads.api;

public class RewardVideoAdLoader extends AdLoader<RewardVideoAdRequest, RewardVideoAd> {
    private RewardVideoAdLoader(Builder builder) {
        super(builder.listener, builder.ext);
    }

    @Override
    RewardVideoAd create(RewardVideoAdRequest request, String ext) {
        return new RewardVideoAd(request.getSlotId(), ext);
    }

    public static class Builder extends AdLoader.Builder<Builder, RewardVideoAd> {
        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(this);
        }
    }
}
