// Stand-in for the Mintegral ad SDK's banner callbacks (an ad service, not rebuilt).
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String errorMsg);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();

    void onCloseBanner();
}
