/*
 * Builds a new map on every call holding the adapter's network name, network SDK version and
 * adapter version as fixed strings.
 */
package com.ironsource.adapters.custom.yandex.base;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class YandexAdapterInfo {

	@NotNull
	public final HashMap getAdapterInfo() {
		// The method returns a raw HashMap, so callers receive the map untyped.
		HashMap<String, String> adapterInfoMap = new HashMap<>();
		adapterInfoMap.put("adapter_network_name", "ironsource");

		adapterInfoMap.put("adapter_network_sdk_version", "7.3.1.1");

		adapterInfoMap.put("adapter_version", "5.10.0.0");

		return adapterInfoMap;
	}

	@NotNull
	private final YandexSdkVersion versionHelper = new YandexSdkVersion();
}
