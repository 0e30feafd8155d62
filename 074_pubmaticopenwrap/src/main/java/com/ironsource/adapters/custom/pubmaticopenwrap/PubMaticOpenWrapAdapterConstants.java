/*
 * Holds the adapter version, the keys under which the publisher, profile, ad unit and store URL
 * settings are read from mediation ad data, and the text used in logs and error reports.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

public class PubMaticOpenWrapAdapterConstants {

    public static final String ADAPTER_VERSION = "1.4.0";

    // Keys for server data
    public final static String PUB_ID = "publisher_id";
    /**
     * Its value is parsed as an int at every place it is read, so it must hold digits only.
     */
    public final static String PROFILE_ID = "profile_id";
    public final static String ADUNIT_ID = "adunit_id";
    /**
     * Read only during adapter init, where it must form a valid URL.
     */
    public final static String STORE_URL = "store_url";

    // Log messages
    public final static String MSG_NETWORK_ADAPTER_INIT_SUCCESS = "PubMatic's network adapter initialization succeeded.";
    public final static String MSG_NETWORK_ADAPTER_INIT_FAILED = "Failed to initialize PubMatic's network adapter due to error: ";
    public final static String MSG_NETWORK_SDK_VERSION = "Network SDK version: ";
    public final static String MSG_NETWORK_ADAPTER_VERSION = "Network adapter version: ";
    public final static String MSG_MISSING_PLAYSTORE_URL = "Missing play store url.";
    public final static String MSG_MISSING_AD_DATA = "Missing adData. Please review the IronSource setup.";
    /**
     * The caught exception's localized message is appended after this prefix.
     */
    public final static String MSG_MISSING_MANDATORY_PARAMS_EXCEPTION =
            "Exception occurred due to missing mandatory parameters. Exception: ";
    /**
     * Format arguments are a string, an integer and a string, in that order.
     */
    public final static String MSG_MISSING_MANDATORY_PARAMS_TEXT =
            "One or more invalid mandatory parameters, Publisher id = %s,Profile id = %d, Ad Unit ID = %s";
    public final static String MSG_REWARDED_AD_NOT_READY = "Failed to show Rewarded ad as it is not ready.";

}
