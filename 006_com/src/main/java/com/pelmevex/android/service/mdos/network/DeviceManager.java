package com.pelmevex.android.service.mdos.network;

/**
 * The managers the service and the workflows work through.
 */
public interface DeviceManager {

    ManifestManager getManifestManager();

    StorageManager getStorageManager();

    AdSourceManager getAdSourceManager();
}
