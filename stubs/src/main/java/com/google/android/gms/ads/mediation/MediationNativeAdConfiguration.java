// Stand-in for the Google Mobile Ads SDK's native mediated load settings (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.nativead.NativeAdOptions;

public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    private final NativeAdOptions nativeAdOptions;

    public MediationNativeAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras,
                                          NativeAdOptions nativeAdOptions) {
        super(context, serverParameters, mediationExtras);
        this.nativeAdOptions = nativeAdOptions;
    }

    public NativeAdOptions getNativeAdOptions() {
        return nativeAdOptions;
    }
}
