/*
 * Serves a VAST source's player template in place of a regular ad call. Both getUrl and getAd
 * ignore code and zone. They look the template up through the current ManifestManagerImpl, using
 * the template id given to setAdSourceProperties. getAd then downloads that template url with the
 * inherited get.
 */
package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.manifest.Manifest;
import com.pelmevex.android.service.manifest.Template;
import com.pelmevex.android.service.manifest.VastAdSource;
import com.pelmevex.android.service.mdos.network.AdSourceProvider;
import com.pelmevex.android.service.mdos.network.ManifestManager;

import java.io.IOException;

/**
 * Provides the player template of a VAST ad source: its html and its url, both from the manifest
 * template the source names.
 */
public class VastAdProvider extends AdSourceProvider {

    private VastAdSource vastAdSource;

    public VastAdProvider() {
        // Passes null for source and storage; the two overrides look everything up through the
        // manifest instead.
        super(null, null);
    }

    public void setAdSourceProperties(VastAdSource source) {
        this.vastAdSource = source;
    }

    private Template template() throws IOException {
        // Any missing link in the chain (manager, manifest, source, template id, template or its
        // url) ends in the same IOException, so callers see one failure type.
        ManifestManager manager = ManifestManagerImpl.getInstance();
        Manifest manifest = manager == null ? null : manager.getManifest();
        Long id = vastAdSource == null ? null : vastAdSource.getTemplateId();
        Template template = manifest == null || id == null ? null : manifest.getTemplate(id);
        if (template == null || template.getUrl() == null) {
            throw new IOException("no template for id " + id);
        }
        return template;
    }

    @Override
    public String getUrl(String code, String zone) throws IOException {
        return template().getUrl();
    }

    @Override
    public String getAd(String code, String zone) throws IOException {
        return get(template().getUrl());
    }
}
