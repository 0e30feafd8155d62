/*
 * Returns the linked Yandex Mobile Ads library's version, which callers must treat as possibly
 * null.
 */
package com.ironsource.adapters.custom.yandex.base;

import com.yandex.mobile.ads.common.MobileAds;

import org.jetbrains.annotations.Nullable;

public final class YandexSdkVersion {

	@Nullable
	public static String getSdkVersion() {
		return MobileAds.getLibraryVersion();
	}
}
