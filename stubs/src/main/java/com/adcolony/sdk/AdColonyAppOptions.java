// Stand-in for the AdColony SDK's app options (the SDK is not rebuilt): the app's user id and user metadata.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private String userId;
    private AdColonyUserMetadata userMetadata;

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    String getUserID() {
        return userId;
    }

    public AdColonyAppOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        return this;
    }

    public AdColonyUserMetadata getUserMetadata() {
        return userMetadata;
    }
}
