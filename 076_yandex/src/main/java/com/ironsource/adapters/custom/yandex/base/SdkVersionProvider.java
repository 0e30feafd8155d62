/*
 * Reports the Yandex Mobile Ads library's version at run time, via a static call.
 */
package com.ironsource.adapters.custom.yandex.base;

import com.yandex.mobile.ads.common.MobileAds;

import org.jetbrains.annotations.Nullable;

public final class SdkVersionProvider {

    @Nullable
    public static String getSdkVersion() {
        return MobileAds.getLibraryVersion();
    }
}
