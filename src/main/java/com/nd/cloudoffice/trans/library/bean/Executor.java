/*
 * Holds one executor's user id, name, workload, free and exp values, filled by Jackson from
 * snake_case JSON keys and carried between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the five fields in the same order, because a Parcel
 * stores no field names and each read simply takes the next value in sequence.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 执行人
 */

public class Executor implements Parcelable {

    /**
     * workload : 1
     * free :  0
     * exp :  10
     */
    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("user_name")
    private String userName;
    @JsonProperty("workload")
    private float workload;
    @JsonProperty("free")
    private int free;
    @JsonProperty("exp")
    private int exp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public float getWorkload() {
        return workload;
    }

    public void setWorkload(float workload) {
        this.workload = workload;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }


    /**
     * Used only by CREATOR; it reads userId, userName, workload, free and exp in the order
     * writeToParcel wrote them, so a new field must be added at the same position in both methods.
     */
    protected Executor(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        workload = in.readFloat();
        free = in.readInt();
        exp = in.readInt();
    }

    public Executor() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeFloat(workload);
        parcel.writeInt(free);
        parcel.writeInt(exp);
    }

    public static final Creator<Executor> CREATOR = new Creator<Executor>() {
        @Override
        public Executor createFromParcel(Parcel in) {
            return new Executor(in);
        }

        @Override
        public Executor[] newArray(int size) {
            return new Executor[size];
        }
    };
}
