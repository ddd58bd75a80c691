/*
 * Carries a video attachment. It extends AttBaseInfo, sets the type to "mp4" when built without
 * arguments, and adds the dentry id of the video's thumbnail, which Jackson and Gson read and
 * write as thumbnail_dentry_id. Parceling writes the AttBaseInfo state and then this one string,
 * and the Parcel constructor reads them back in the same order.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

public class VideoInfo extends AttBaseInfo implements Parcelable {
    private static final long serialVersionUID = 4528382241751037842L;

    public VideoInfo() {
        super();
        // This runs after super(), so a no-argument VideoInfo starts with type "mp4". The Parcel
        // constructor does not call it, so there the type is whatever super(in) restores.
        setType("mp4");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 视频缩略图的 dentry Id
     */
    @JsonProperty("thumbnail_dentry_id") @Expose @SerializedName("thumbnail_dentry_id")
    private String thumbnailDentryId;

    /**
     * super(in) consumes the AttBaseInfo part first, matching the write order in writeToParcel.
     */
    protected VideoInfo(Parcel in) {
        super(in);
        thumbnailDentryId = in.readString();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public String getThumbnailDentryId() {
        return thumbnailDentryId;
    }

    public void setThumbnailDentryId(String thumbnailDentryId) {
        this.thumbnailDentryId = thumbnailDentryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnailDentryId);
    }
}
