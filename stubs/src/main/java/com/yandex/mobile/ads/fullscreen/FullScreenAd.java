// Stand-in for the Yandex Mobile Ads SDK's full-screen ad type (an ad service, not rebuilt).
package com.yandex.mobile.ads.fullscreen;

public interface FullScreenAd {
}
