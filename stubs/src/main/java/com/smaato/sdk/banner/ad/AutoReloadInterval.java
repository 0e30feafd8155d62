// Stand-in for the Smaato SDK's banner reload interval (an ad service, not rebuilt).
package com.smaato.sdk.banner.ad;

public enum AutoReloadInterval {
    DISABLED,
    DEFAULT
}
