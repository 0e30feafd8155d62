// Stand-in for the Verve HyBid SDK's user data store (an ad service, not rebuilt): the IAB US privacy string.
package net.pubnative.lite.sdk;

public class UserDataManager {
    private String usPrivacyString;

    public void setIABUSPrivacyString(String usPrivacyString) {
        this.usPrivacyString = usPrivacyString;
    }

    public String getIABUSPrivacyString() {
        return usPrivacyString;
    }
}
