// Stand-in for the velvovik mediation host's privacy flags per network (a mediation host, not rebuilt):
// the app's settings, null where it set none.
package com.velvovik.mediation;

import com.cleversolutions.ads.mediation.PrivacySettings;

public class MediationPrivacy {
    private final PrivacySettings settings = new PrivacySettings();

    public Boolean hasConsentGDPR(String network) {
        return settings.hasConsentGDPR(network);
    }

    public Boolean isOutSaleCCPA(String network) {
        return settings.isOutSaleCCPA(network);
    }

    public Boolean isAppliesCOPPA(String network) {
        return settings.isAppliesCOPPA(network);
    }
}
