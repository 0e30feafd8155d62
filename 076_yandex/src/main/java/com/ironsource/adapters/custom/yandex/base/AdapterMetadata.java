/*
 * Builds a new map of three fixed strings: network name, network SDK version and adapter version.
 */
package com.ironsource.adapters.custom.yandex.base;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class AdapterMetadata {

    @NotNull
    private final SdkVersionProvider versionProvider = new SdkVersionProvider();

    @NotNull
    public final HashMap buildMetadata() {
        // Fresh map each call, so callers' edits never reach later results.
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("adapter_network_name", "ironsource");
        metadata.put("adapter_network_sdk_version", "7.2.4");
        metadata.put("adapter_version", "5.6.0.0");
        return metadata;
    }
}
