/*
 * Holds two integer video limits, maximum and timelimit, read from JSON keys of the same names by
 * Jackson or Gson and passed between Android components as a Parcelable. There is no superclass
 * state, so the parcel holds just the two ints, written as maximum then timelimit and read back in
 * that order by the protected constructor reached through CREATOR.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

public class VideosSetting implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor, where maximum comes
        // first.
        dest.writeInt(maximum);
        dest.writeInt(timelimit);
    }

    public static final Creator<VideosSetting> CREATOR = new Creator<VideosSetting>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public VideosSetting createFromParcel(Parcel in) {
            return new VideosSetting(in);
        }

        @Override
        public VideosSetting[] newArray(int size) {
            return new VideosSetting[size];
        }
    };

    public VideosSetting() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public int getTimelimit() {
        return timelimit;
    }

    public void setTimelimit(int timelimit) {
        this.timelimit = timelimit;
    }

    /**
     * The fields are package-private, so code in this package can set them directly without the
     * setters; unset values stay 0.
     */
    @JsonProperty("maximum") @Expose @SerializedName("maximum")
    int maximum;
    @JsonProperty("timelimit") @Expose @SerializedName("timelimit")
    int timelimit;

    protected VideosSetting(Parcel in) {
        maximum = in.readInt();
        timelimit = in.readInt();
    }

}
