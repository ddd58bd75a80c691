/*
 * A Parcelable item mapped from JSON by both Jackson and Gson; writeToParcel and the Parcel
 * constructor both handle content first, then checked.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * One item of a checklist feedback: its text and whether it is ticked.
 */
public class CheckContent implements Parcelable {
    @JsonProperty("content")
    @SerializedName("content")
    private String content;

    @JsonProperty("checked")
    @SerializedName("checked")
    private boolean checked;

    public CheckContent() {
    }

    protected CheckContent(Parcel in) {
        content = in.readString();
        // checked travels as a byte, 1 for true and 0 for false, and any byte other than 0 reads
        // back as true.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel recreates instances through this public static CREATOR field.
     */
    public static final Creator<CheckContent> CREATOR = new Creator<CheckContent>() {
        @Override
        public CheckContent createFromParcel(Parcel in) {
            return new CheckContent(in);
        }

        @Override
        public CheckContent[] newArray(int size) {
            return new CheckContent[size];
        }
    };
}
