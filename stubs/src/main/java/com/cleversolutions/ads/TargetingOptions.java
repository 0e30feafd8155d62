// Stand-in for the CAS host's user targeting options (a mediation host, not rebuilt), set by the app.
package com.cleversolutions.ads;

import android.location.Location;

import java.util.Set;

public class TargetingOptions {
    /** Age in years, 0 when unknown. */
    private int age;
    /** 0 unknown, 1 male, 2 female. */
    private int gender;
    private Location location;
    private String userID;
    private Set<String> keywords;
    private String contentUrl;
    private boolean locationCollectionEnabled;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /** The app's id of its user, null when it set none. */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /** Keywords of the app's content, null when it set none. */
    public Set<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(Set<String> keywords) {
        this.keywords = keywords;
    }

    /** The URL of the content the app shows next to the ads, null when it set none. */
    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** Whether the app lets the networks collect the device's location. */
    public boolean getLocationCollectionEnabled() {
        return locationCollectionEnabled;
    }

    public void setLocationCollectionEnabled(boolean enabled) {
        locationCollectionEnabled = enabled;
    }
}
