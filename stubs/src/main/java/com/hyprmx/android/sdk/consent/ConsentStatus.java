// Stand-in for the HyprMX ad SDK's consent status (an ad service, not rebuilt).
package com.hyprmx.android.sdk.consent;

public enum ConsentStatus {
    CONSENT_GIVEN,
    CONSENT_DECLINED
}
