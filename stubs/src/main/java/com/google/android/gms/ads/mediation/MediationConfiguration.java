// Stand-in for the Google Mobile Ads SDK's ad source settings an adapter inits with (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public final class MediationConfiguration {
    private final Bundle serverParameters;

    public MediationConfiguration(Bundle serverParameters) {
        this.serverParameters = serverParameters;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
