/*
 * Holds one process-wide DeviceManager that owns a StorageManager and an AdSourceManager built on
 * that storage. The manifest manager is not kept here; each call asks ManifestManagerImpl for its
 * current instance. The instance is created lazily under the class lock, so the first caller's
 * Context is the one kept and later Context arguments are ignored.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.service.mdos.network.AdSourceManager;
import com.pelmevex.android.service.mdos.network.DeviceManager;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.service.mdos.network.StorageManager;

/**
 * The device's managers: the manifest manager singleton, asset storage and the ad source manager.
 */
public class DeviceManagerImpl implements DeviceManager {

    /**
     * Created on the first getInstance call; nothing in this class clears it again.
     */
    private static DeviceManagerImpl singleton;

    private final Context context;
    private final StorageManager storageManager;
    private final AdSourceManager adSourceManager;

    private DeviceManagerImpl(Context context) {
        // The application context outlives any activity passed in, which matters because this
        // object stays alive as long as the class does.
        this.context = context.getApplicationContext();
        storageManager = new StorageManager(this.context);
        // The ad source manager shares this storage, so the providers it builds resolve local
        // paths against the same directory.
        adSourceManager = new AdSourceManager(storageManager);
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (singleton == null) {
            singleton = new DeviceManagerImpl(context);
        }
        return singleton;
    }

    /**
     * The current ManifestManagerImpl singleton, a new one after the previous one was stopped.
     */
    @Override
    public ManifestManager getManifestManager() {
        return ManifestManagerImpl.getInstance(context);
    }

    @Override
    public StorageManager getStorageManager() {
        return storageManager;
    }

    @Override
    public AdSourceManager getAdSourceManager() {
        return adSourceManager;
    }
}
