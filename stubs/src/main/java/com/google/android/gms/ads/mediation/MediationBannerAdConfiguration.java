// Stand-in for the Google Mobile Ads SDK's banner mediated load settings, with the size in dp (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    private final int width;
    private final int height;

    public MediationBannerAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras, int width, int height) {
        super(context, serverParameters, mediationExtras);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
