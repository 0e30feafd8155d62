package com.ironsource.adapters.custom.dorlebex;

import net.dorlebex.sdk.Dorlebex;

public class DorlebexSDKInfo {
    /**
     * Read from the Dorlebex SDK once, when this class is first loaded.
     */
    public final static String SDK_VERSION_NAME = Dorlebex.getSDKVersion();
    /**
     * This string is also passed to the SDK through setExtension during init.
     */
    public final static String ADAPTER_VERSION_NAME = "2.2.0";
}
