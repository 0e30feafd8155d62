// Stand-in for the HyprMX ad SDK's errors (an ad service, not rebuilt).
package com.hyprmx.android.sdk.core;

public enum HyprMXErrors {
    DISPLAY_ERROR,
    NO_FILL
}
