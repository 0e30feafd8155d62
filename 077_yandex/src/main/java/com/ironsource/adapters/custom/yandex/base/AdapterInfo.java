/*
 * Builds a fixed map describing the adapter: network name, network SDK version and adapter
 * version, all as string values.
 */
package com.ironsource.adapters.custom.yandex.base;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class AdapterInfo {

    @NotNull
    public final HashMap<String, String> createAdapterInfo() {
        // A new map is built on every call, so a caller changing its copy does not affect later
        // results.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("adapter_network_name", "ironsource");

        this.helper.getClass();
        map.put("adapter_network_sdk_version", "7.3.0.1");

        this.helper.getClass();
        map.put("adapter_version", "5.7.0.1");

        return map;
    }

    @NotNull
    private final AdapterHelper helper = new AdapterHelper();
}
