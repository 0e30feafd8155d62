// Stand-in for the BrainX (TD) SDK's interstitial request options (an ad service, not rebuilt).
package com.td.out;

public class TDInterstitialConfig {
}
