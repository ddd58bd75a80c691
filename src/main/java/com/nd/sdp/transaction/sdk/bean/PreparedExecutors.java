/*
 * Holds the user id and name of one prepared executor, read from the JSON keys user_id and
 * user_name, and parcels them as two strings, id first, through CREATOR.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A person lined up to execute a task, kept as JSON in t_task.prepared_executors.
 */
public class PreparedExecutors implements Parcelable {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("user_name")
    private String userName;

    public PreparedExecutors() {
    }

    /**
     * Reads the id before the name to match writeToParcel; because both are strings, swapping the
     * order would not fail but would silently exchange the two values.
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
