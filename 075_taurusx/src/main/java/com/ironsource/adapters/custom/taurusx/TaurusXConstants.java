/*
 * Holds the channel name that the adapters hand to the TaurusX SDK.
 */
package com.ironsource.adapters.custom.taurusx;

public final class TaurusXConstants {
    private TaurusXConstants() {
    }

    public static final String CHANNEL = "IronSource";
}
