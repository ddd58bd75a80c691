/*
 * Wraps a single standard_img_url string so it can appear as a list element in
 * Feedback.standardImgUrls, mapped for Jackson and Gson and parcelled as one string.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StandardImgUrls implements Parcelable{
    /**
     * The field is package-private, so classes in this package can read it without the getter.
     */
    @JsonProperty(value = "standard_img_url")
    @SerializedName(value = "standard_img_url")
    @Expose
    String standardImgUrl;

    public String getStandardImgUrl() {
        return standardImgUrl;
    }

    public void setStandardImgUrl(String standardImgUrl) {
        this.standardImgUrl = standardImgUrl;
    }

    public StandardImgUrls() {
    }

    /**
     * Used by CREATOR, which Feedback's createTypedArrayList calls once for each list element.
     */
    protected StandardImgUrls(Parcel in) {
        standardImgUrl = in.readString();
    }

    public static final Creator<StandardImgUrls> CREATOR = new Creator<StandardImgUrls>() {
        @Override
        public StandardImgUrls createFromParcel(Parcel in) {
            return new StandardImgUrls(in);
        }

        @Override
        public StandardImgUrls[] newArray(int size) {
            return new StandardImgUrls[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(standardImgUrl);
    }
}
