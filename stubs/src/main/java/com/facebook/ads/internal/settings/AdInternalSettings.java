// Stand-in for the Audience Network SDK's internal settings (an ad service, not rebuilt): whether the app
// has set the data processing options.
package com.facebook.ads.internal.settings;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdInternalSettings {
    public static final AtomicBoolean sDataProcessingOptionsUpdate = new AtomicBoolean(false);

    private AdInternalSettings() {
    }
}
