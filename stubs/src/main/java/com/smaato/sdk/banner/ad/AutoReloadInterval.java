// Stand-in for the Smaato SDK's banner auto-reload intervals (an ad service, not rebuilt).
package com.smaato.sdk.banner.ad;

public enum AutoReloadInterval {
    DISABLED,
    DEFAULT
}
