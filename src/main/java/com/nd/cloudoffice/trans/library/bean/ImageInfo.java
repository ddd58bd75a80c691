/*
 * Describes one image: its remote url, a dentry id, a standard reference image URL, where and when
 * it was taken, a local file path and an isZip flag. JSON keys map through Jackson and Gson, and
 * standardImgUrl also maps to an ORMLite column. All seven fields travel through a Parcel in the
 * order url, dentryId, standardImgUrl, location, time, localPath, isZip. equals and hashCode let
 * instances be compared by content rather than by identity, including as keys in hash-based
 * collections.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * 图片信息
 */

public class ImageInfo implements Parcelable {

    private static final long serialVersionUID = 8642698875877603488L;

    @JsonProperty(value = "url")
    @SerializedName(value = "url")
    @Expose
    private String url;
    @JsonProperty(value = "dentry_id")
    @SerializedName(value = "dentry_id")
    @Expose
    private String dentryId;
    @JsonProperty(value = "standard_img_url")
    @SerializedName(value = "standard_img_url")
    @Expose
    @DatabaseField(columnName = "standard_img_url")
    private String standardImgUrl;

    @JsonProperty(value = "location")
    @SerializedName(value = "location")
    @Expose
    private String location;

    @JsonProperty(value = "time")
    @SerializedName(value = "time")
    @Expose
    private long time;

    @JsonProperty(value = "local_path")
    @SerializedName(value = "local_path")
    @Expose
    private String localPath;
    /**
     * Has no JSON annotations; across a Parcel it is kept as a single byte, 1 for true and 0 for
     * false.
     */
    private boolean isZip;

    public ImageInfo() {
    }


    protected ImageInfo(Parcel in) {
        url = in.readString();
        dentryId = in.readString();
        standardImgUrl = in.readString();
        location = in.readString();
        time = in.readLong();
        localPath = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        isZip = in.readByte() != 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {

        return url;
    }

    public String getDentryId() {
        return dentryId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isZip() {
        return isZip;
    }

    public void setZip(boolean zip) {
        isZip = zip;
    }

    public String getStandardImgUrl() {
        return standardImgUrl;
    }

    public void setStandardImgUrl(String standardImgUrl) {
        this.standardImgUrl = standardImgUrl;
    }

    /**
     * Compares time, url, dentryId, localPath and location, and treats two nulls as equal;
     * standardImgUrl and isZip are ignored, so two images that differ only in those fields are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageInfo imageInfo = (ImageInfo) o;

        if (time != imageInfo.time) return false;
        if (url != null ? !url.equals(imageInfo.url) : imageInfo.url != null) return false;
        if (dentryId != null ? !dentryId.equals(imageInfo.dentryId) : imageInfo.dentryId != null)
            return false;
        if (localPath != null ? !localPath.equals(imageInfo.localPath) : imageInfo.localPath != null)
            return false;
        return location != null ? location.equals(imageInfo.location) : imageInfo.location == null;

    }

    /**
     * Hashes only url, location and time, all of which equals also compares, so equal objects
     * always share a hash. time is folded to 32 bits by XORing its high and low halves. For
     * example, with url and location null and time 5, the result is 31*(31*0+0)+5 = 5.
     */
    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Includes only url, location and time.
        return "ImageInfo{" +
                "url='" + url + '\'' +
                ", location='" + location + '\'' +
                ", time=" + time +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(dentryId);
        dest.writeString(standardImgUrl);
        dest.writeString(location);
        dest.writeLong(time);
        dest.writeString(localPath);
        dest.writeByte((byte) (isZip ? 1 : 0));
    }
}
