// Stand-in for the DT Exchange (Inneractive) SDK's user parameters (an ad service, not rebuilt).
package com.fyber.inneractive.sdk.external;

public class InneractiveUserConfig {
    public enum Gender {
        MALE,
        FEMALE
    }

    private int age;
    private Gender gender;

    /** Ages the SDK accepts: 1 to 120 years. */
    public static boolean ageIsValid(int age) {
        return age > 0 && age <= 120;
    }

    public InneractiveUserConfig setAge(int age) {
        this.age = age;
        return this;
    }

    public InneractiveUserConfig setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public int getAge() {
        return age;
    }

    public Gender getGender() {
        return gender;
    }
}
