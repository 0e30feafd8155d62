// Stand-in for the Audience Network SDK's settings (an ad service, not rebuilt): the data processing
// options the SDK sends with its requests.
package com.facebook.ads;

import com.facebook.ads.internal.settings.AdInternalSettings;

public final class AdSettings {
    private static String[] dataProcessingOptions;
    private static int country;
    private static int state;

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        AdSettings.dataProcessingOptions = options;
        AdSettings.country = country;
        AdSettings.state = state;
        AdInternalSettings.sDataProcessingOptionsUpdate.set(true);
    }

    /** The options as the SDK sends them, e.g. "[LDU] country=1 state=1000", null before they are set. */
    public static String getDataProcessingOptions() {
        if (dataProcessingOptions == null) {
            return null;
        }
        return java.util.Arrays.toString(dataProcessingOptions) + " country=" + country + " state=" + state;
    }
}
