/*
 * A parcelable attachment description holding a remote dentry id, a type, a duration and a local
 * file path, with snake_case JSON keys for Jackson and Gson. @Expose includes each field when Gson
 * is built to serialize exposed fields only. The Parcel constructor reads the four fields in the
 * order writeToParcel writes them: dentryId, type, duration, localPath.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttBaseInfo implements Parcelable{

    private static final long serialVersionUID = -6764309490918098847L;

    public static final Creator<AttBaseInfo> CREATOR = new Parcelable.Creator<AttBaseInfo>() {
        public AttBaseInfo createFromParcel(Parcel source) {
            return new AttBaseInfo(source);
        }

        public AttBaseInfo[] newArray(int size) {
            return new AttBaseInfo[size];
        }
    };

    /**
     * 网络路径
     */
    @Expose
    @JsonProperty("dentry_id")
    @SerializedName("dentry_id")
    private String dentryId;

    /**
     * 语音类型
     */
    @Expose
    @JsonProperty("type")
    @SerializedName("type")
    private String type;

    /**
     * 语音时长
     */
    @Expose
    @JsonProperty("duration")
    @SerializedName("duration")
    private long duration;

    /**
     * 本地路径
     */
    @Expose
    @JsonProperty("local_path")
    @SerializedName("local_path")
    private String localPath;


    /**
     * Leaves every field null or 0, so JSON libraries can create an instance and then fill its
     * fields.
     */
    public AttBaseInfo() {
    }

    /**
     * Read order must match writeToParcel exactly; swapping the two strings would silently
     * exchange dentryId and type.
     */
    protected AttBaseInfo(Parcel in) {
        this.dentryId = in.readString();
        this.type = in.readString();
        this.duration = in.readLong();
        this.localPath = in.readString();
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDentryId() {
        return dentryId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings may be null; writeString and readString carry null through unchanged.
        parcel.writeString(this.dentryId);
        parcel.writeString(this.type);
        parcel.writeLong(this.duration);
        parcel.writeString(this.localPath);
    }
}
