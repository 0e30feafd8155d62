// Stand-in for the Yandex Mobile Ads SDK's init callback (an ad service, not rebuilt).
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
