// Stand-in for the AdColony SDK's user metadata (the SDK is not rebuilt): the user's age and gender, sent with
// each ad request.
package com.adcolony.sdk;

public class AdColonyUserMetadata {
    private int age;
    private String gender;

    public AdColonyUserMetadata setUserAge(int age) {
        this.age = age;
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        this.gender = gender;
        return this;
    }

    @Override
    public String toString() {
        return "age=" + age + " gender=" + gender;
    }
}
