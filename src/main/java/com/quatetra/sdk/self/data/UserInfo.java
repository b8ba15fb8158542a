/*
 * Holds a user profile that Gson builds from the server's JSON, with each SerializedName key
 * mapped onto a field. Values come only from deserialization, since the class has getters and no
 * setters.
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile: username, bound phone, age ("0" or "" when not verified) and password flag.
 */
public class UserInfo {
    @SerializedName("username")
    private String username;
    @SerializedName("phone")
    private String phone;
    @SerializedName("age")
    private String age;
    /**
     * A primitive boolean, so a missing is_set_password key reads as false.
     */
    @SerializedName("is_set_password")
    private boolean setPassword;

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getAge() {
        return age;
    }

    public boolean isSetPassword() {
        return setPassword;
    }
}
