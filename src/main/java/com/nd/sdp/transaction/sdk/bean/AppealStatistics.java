/*
 * Holds three appeal counts (underway, finished, cancelled), which the SerializedName annotations
 * map to snake_case JSON keys, and lets Android pass them between components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

public class AppealStatistics implements Parcelable {

    /**
     * Each count stays 0 until it is set or deserialized.
     */
    @Expose
    @SerializedName("underway_count")
    private int underwayCount;
    @Expose
    @SerializedName("finish_count")
    private int finishCount;
    @Expose
    @SerializedName("cancel_count")
    private int cancelCount;

    public AppealStatistics() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because only plain ints are written and there are no file descriptors.
        return 0;
    }

    public int getUnderwayCount() {
        return underwayCount;
    }

    public void setUnderwayCount(int underwayCount) {
        this.underwayCount = underwayCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getCancelCount() {
        return cancelCount;
    }

    public void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back by position, so this order must match the reads in the Parcel
        // constructor, or the counts would be swapped.
        dest.writeInt(this.underwayCount);
        dest.writeInt(this.finishCount);
        dest.writeInt(this.cancelCount);
    }

    /**
     * Reads the three ints in the order writeToParcel wrote them.
     */
    protected AppealStatistics(Parcel in) {
        this.underwayCount = in.readInt();
        this.finishCount = in.readInt();
        this.cancelCount = in.readInt();
    }

    /**
     * The platform uses this to rebuild instances from a Parcel; newArray returns an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<AppealStatistics> CREATOR = new Parcelable.Creator<AppealStatistics>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public AppealStatistics createFromParcel(Parcel source) {
            return new AppealStatistics(source);
        }

        @Override
        public AppealStatistics[] newArray(int size) {
            return new AppealStatistics[size];
        }
    };
}
