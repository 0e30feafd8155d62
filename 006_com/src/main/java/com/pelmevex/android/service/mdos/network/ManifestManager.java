/*
 * Declares the manifest manager's contract: configuration setters, start and stop, reset, and
 * reads of the current manifest and of a creative's assets by id.
 */
package com.pelmevex.android.service.mdos.network;

import com.pelmevex.android.service.manifest.Asset;
import com.pelmevex.android.service.manifest.Manifest;

import java.io.File;
import java.util.Map;

/**
 * Fetches, keeps and refreshes the server manifest of one app.
 */
public interface ManifestManager {

    void reset();

    void setServerURI(String serverURI);

    void start();

    void stop();

    void setAppId(String appId);

    void setAssetBasePath(File assetBasePath);

    void setAdSourceManager(AdSourceManager adSourceManager);

    Map<String, Asset> getAssetsForCreativeId(String id);

    Manifest getManifest();
}
