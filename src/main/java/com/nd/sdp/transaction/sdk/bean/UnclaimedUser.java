/*
 * Holds one user who has not claimed a task (id and name), filled by Gson from user_id and
 * user_name. It can be passed in a Parcelable, which writes and reads the two strings in the same
 * order.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A person who has not claimed a task, kept as JSON in t_message.users.
 */
public class UnclaimedUser implements Parcelable {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("user_name")
    private String userName;

    public UnclaimedUser() {
    }

    /**
     * Reads userId then userName, the order writeToParcel uses.
     */
    protected UnclaimedUser(Parcel in) {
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
     * Android looks this field up by name to rebuild the object from a parcel.
     */
    public static final Creator<UnclaimedUser> CREATOR = new Creator<UnclaimedUser>() {
        @Override
        public UnclaimedUser createFromParcel(Parcel in) {
            return new UnclaimedUser(in);
        }

        @Override
        public UnclaimedUser[] newArray(int size) {
            return new UnclaimedUser[size];
        }
    };
}
