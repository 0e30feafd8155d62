// Stand-in for the Millennial Media ad SDK's user data (an ad service, not rebuilt): sent along with
// each ad request.
package com.millennialmedia;

public class UserData {
    public enum Gender {
        MALE,
        FEMALE,
        UNKNOWN
    }

    private int age = -1;
    private Gender gender;

    public UserData setAge(int age) {
        this.age = age;
        return this;
    }

    public UserData setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    @Override
    public String toString() {
        return "UserData(age=" + age + ", gender=" + gender + ")";
    }
}
