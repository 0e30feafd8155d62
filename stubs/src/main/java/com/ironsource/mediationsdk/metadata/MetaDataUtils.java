// Stand-in for the ironSource host's metadata helpers (the host is not rebuilt): the app's metadata
// values are strings; a boolean one is "true" or "false" in any case, and "do_not_sell" is the CCPA key.
package com.ironsource.mediationsdk.metadata;

import android.text.TextUtils;

public final class MetaDataUtils {
    private MetaDataUtils() {
    }

    public static boolean isValidCCPAMetaData(String key, String value) {
        return "do_not_sell".equalsIgnoreCase(key) && !TextUtils.isEmpty(formatValueForType(value, MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN));
    }

    public static boolean getMetaDataBooleanValue(String value) {
        return "true".equalsIgnoreCase(value);
    }

    public static boolean getCCPABooleanValue(String value) {
        return getMetaDataBooleanValue(value);
    }

    /** The value in the type's form ("true" / "false" for booleans), or "" when it has no such form. */
    public static String formatValueForType(String value, MetaData.MetaDataValueTypes type) {
        if (type == MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
            return value.toLowerCase();
        }
        return "";
    }

    public static boolean isValidMetaData(String key, String expectedKey, String value) {
        return expectedKey.equalsIgnoreCase(key) && !TextUtils.isEmpty(value);
    }
}
