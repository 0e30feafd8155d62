// Stand-in for the older Dorlebex ad SDK's interstitial (an ad service, not rebuilt): only its ad-type enum is used.
package com.dorlebex.sdk.api;

public class DorlebexInterstitial {
    public enum AD_TYPE {
        INTERSTITIAL
    }
}
