/*
 * A Parcelable person entry mapped from the JSON keys user_id, user_name and state. The id and the
 * state have getters, while userName is set only by deserialization or unparcelling.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * A person as the service lists them (a task's checker), with the checker's state (0 = not
 * checked yet).
 */
public class User implements Parcelable {
    @JsonProperty("user_id")
    @SerializedName("user_id")
    private String userId;

    @JsonProperty("user_name")
    @SerializedName("user_name")
    private String userName;

    /**
     * A missing state key leaves the primitive at 0, which reads as not checked.
     */
    @JsonProperty("state")
    @SerializedName("state")
    private int state;

    public User() {
    }

    /**
     * The order has to match writeToParcel: two strings, then an int.
     */
    protected User(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel rebuilds User instances and arrays through this public static field.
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

    public String getUserId() {
        return userId;
    }

    public int getState() {
        return state;
    }
}
