// Stand-in for the TradPlus SDK's version holder (an ad service, not rebuilt).
package com.tradplus.ads.base;

public final class TradPlus {
    private TradPlus() {
    }

    public static String getTradPlusVersion() {
        return "8.9.1-standin";
    }
}
