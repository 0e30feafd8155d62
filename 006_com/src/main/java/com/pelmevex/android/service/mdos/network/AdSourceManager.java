package com.pelmevex.android.service.mdos.network;

import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.manifest.AdSource;

/**
 * Keeps the default ad provider configured from the manifest's ad_source. Until a manifest has
 * named one there is no provider.
 */
public class AdSourceManager {

    private final StorageManager storage;
    private volatile AdSourceProvider defaultProvider;

    public AdSourceManager(StorageManager storage) {
        this.storage = storage;
    }

    public void setAdSourceProperties(AdSource source) {
        if (source == null) {
            return;
        }
        Loggy.service("ad source set to " + source.getUrl());
        defaultProvider = new AdSourceProvider(source, storage);
    }

    public AdSourceProvider getDefaultProvider() {
        return defaultProvider;
    }
}
