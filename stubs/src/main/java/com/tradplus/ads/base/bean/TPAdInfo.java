// Stand-in for the TradPlus SDK's ad info passed with each callback (an ad service, not rebuilt).
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    final String adUnitId;

    public TPAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
