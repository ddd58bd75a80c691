/*
 * A Parcelable holder for a user id and name, filled from the JSON keys user_id and user_name by
 * Jackson or Gson. It has no getters, so its fields are reached only through serialization or
 * parcelling.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * A person lined up to execute a task (the task's "prepared_executors").
 */
public class PreparedExecutors implements Parcelable {
    @JsonProperty("user_id")
    @SerializedName("user_id")
    private String userId;

    @JsonProperty("user_name")
    @SerializedName("user_name")
    private String userName;

    public PreparedExecutors() {
    }

    /**
     * Reads userId, then userName, the order writeToParcel uses; swapping either side would swap
     * the two strings.
     */
    protected PreparedExecutors(Parcel in) {
        userId = in.readString();
        userName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel rebuilds instances and arrays of this type through the public static CREATOR.
     */
    public static final Creator<PreparedExecutors> CREATOR = new Creator<PreparedExecutors>() {
        @Override
        public PreparedExecutors createFromParcel(Parcel in) {
            return new PreparedExecutors(in);
        }

        @Override
        public PreparedExecutors[] newArray(int size) {
            return new PreparedExecutors[size];
        }
    };
}
