/*
 * Holds the Dorlebex SDK and adapter version strings that the adapter reports.
 */
package com.ironsource.adapters.custom.dorlebex;

public class DorlebexSDKInfo {
    public static final String SDK_VERSION_NAME = "8.9.5";
    public static final String ADAPTER_VERSION_NAME = "1.0.0-beta";
}
