/*
 * Holds a user as listed by the service: id, name and an int state, filled by Gson. It adds a
 * select flag that is not mapped to JSON, and all four values, select included, travel through the
 * parcel.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A person as the service lists them (checker, executor, group member), with the
 * checker's state (0 = not checked yet). "select" is the screens' own pick flag.
 */
public class User implements Parcelable {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("user_name")
    private String userName;

    @Expose
    @SerializedName("state")
    private int state;

    private boolean select;

    public User() {
    }

    protected User(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        state = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 or 0 that writeToParcel writes for
        // select.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeInt(state);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild users through the protected constructor.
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

    public String getUserName() {
        return userName;
    }

    public int getState() {
        return state;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
