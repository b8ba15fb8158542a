/*
 * Gson builds a User from the server's response, and Parcelable lets it travel in a Bundle, as
 * RealNameFragment reads it under "user". The Parcel constructor must read fields in the same
 * order that writeToParcel writes them.
 */
package com.quatetra.sdk.internal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A logged-in user as the server returns it: id, token and username.
 */
public class User implements Parcelable {
    @SerializedName("user_id_mini")
    private Long userMiniId;
    @SerializedName("token")
    private String token;
    @SerializedName("username")
    private String username;

    public User() {
    }

    protected User(Parcel in) {
        // readValue pairs with writeValue so that a null id survives the round trip, which a
        // primitive long could not carry.
        userMiniId = (Long) in.readValue(Long.class.getClassLoader());
        token = in.readString();
        username = in.readString();
    }

    public Long getUserMiniId() {
        return userMiniId;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userMiniId);
        dest.writeString(token);
        dest.writeString(username);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild a User from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
