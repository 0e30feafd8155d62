// Stand-in for the Google Mobile Ads SDK's mark of a mediation adapter that receives extras (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
