// Stand-in for the AdSurge ad SDK's privacy settings (an ad service, not rebuilt).
package com.adsurge.adn.ads;

public final class AdSurgePrivacyConfiguration {
    private static Boolean userConsent;
    private static Boolean doNotSell;
    private static Boolean ageRestrictedUser;

    private AdSurgePrivacyConfiguration() {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }

    public static void setAgeRestrictedUser(boolean value) {
        ageRestrictedUser = value;
    }
}
