// Stand-in for the TradPlus SDK's banner callbacks (an ad service, not rebuilt).
package com.tradplus.ads.open.banner;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface BannerAdListener {
    void onAdLoaded(TPAdInfo info);

    void onBannerRefreshed();

    void onAdImpression(TPAdInfo info);

    void onAdShowFailed(TPAdError error, TPAdInfo info);

    void onAdClicked(TPAdInfo info);

    void onAdClosed(TPAdInfo info);

    void onAdLoadFailed(TPAdError error);
}
