/*
 * Version strings read once at class load: the SDK's from Prado, the adapter's from the build
 * configuration.
 */
package com.ironsource.adapters.custom.prado;

import co.galvodex.mediation.levelplay.BuildConfig;
import co.galvodex.sdk.Prado;

public class PradoSDKInfo {
    public static final String SDK_VERSION_NAME = Prado.getSDKVersion();
    public static final String ADAPTER_VERSION_NAME = BuildConfig.ADAPTER_VERSION;
}
