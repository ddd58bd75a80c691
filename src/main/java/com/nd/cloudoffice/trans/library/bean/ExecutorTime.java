/*
 * Holds one time window as start_at and end_at strings, kept unparsed so whatever format the JSON
 * carries passes through Jackson and the Parcel unchanged.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExecutorTime implements Parcelable{
    @JsonProperty("start_at")
    private String startAt;
    @JsonProperty("end_at")
    private String endAt;

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }


    public ExecutorTime() {
    }

    /**
     * Reads startAt before endAt to mirror writeToParcel; swapping the order on only one side
     * would exchange the two times after a round trip.
     */
    protected ExecutorTime(Parcel in) {
        startAt = in.readString();
        endAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startAt);
        dest.writeString(endAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ExecutorItems and any typed list of this class use this to rebuild each element from a
     * Parcel.
     */
    public static final Creator<ExecutorTime> CREATOR = new Creator<ExecutorTime>() {
        @Override
        public ExecutorTime createFromParcel(Parcel in) {
            return new ExecutorTime(in);
        }

        @Override
        public ExecutorTime[] newArray(int size) {
            return new ExecutorTime[size];
        }
    };
}
