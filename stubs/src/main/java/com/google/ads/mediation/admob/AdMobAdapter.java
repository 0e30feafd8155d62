// Stand-in for the Google Mobile Ads SDK's own AdMob adapter class, the key of its request extras (an
// ad-network SDK, not rebuilt).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
