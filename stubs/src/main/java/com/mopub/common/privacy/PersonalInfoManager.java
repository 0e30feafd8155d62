// Stand-in for the MoPub SDK's personal information manager (an ad service, not rebuilt): the user's consent,
// unknown until granted or revoked.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private final String adUnitId;
    private Boolean consent;

    public PersonalInfoManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void grantConsent() {
        consent = Boolean.TRUE;
    }

    public void revokeConsent() {
        consent = Boolean.FALSE;
    }
}
