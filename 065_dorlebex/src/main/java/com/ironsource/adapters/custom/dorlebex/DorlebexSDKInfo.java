/*
 * Supplies version strings, with the adapter version taken from the build configuration.
 */
package com.ironsource.adapters.custom.dorlebex;

public class DorlebexSDKInfo {
    public static final String SDK_VERSION_NAME = "8.9.7";
    public static final String ADAPTER_VERSION_NAME = BuildConfig.VERSION_NAME;
}
