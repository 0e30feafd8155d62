// Stand-in for the CAS host's user targeting options (a mediation host, not rebuilt), set by the app.
package com.cleversolutions.ads;

public class TargetingOptions {
    private String userID;

    /** The app's id of its user, null when it set none. */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
