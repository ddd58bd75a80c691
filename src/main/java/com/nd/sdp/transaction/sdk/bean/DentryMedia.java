/*
 * Describes a media attachment: a thumbnail id and thumbnail local path, the file's local path, a
 * time, a duration and a type string, all mapped to JSON keys through Gson. When a DentryInfo is
 * parcelled, this object is parcelled inside it. The String getters turn null into an empty
 * string, while the two long fields stay at 0 until set. Parcelling writes the base class first
 * and then the six fields in one fixed order, which the Parcel constructor reads back in the same
 * order.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DentryMedia extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("thumbnail_dentry_id")
    private String thumbnailDentryId;

    @Expose
    @SerializedName("thumbnail_local_path")
    private String thumbnailLocalPath;

    @Expose
    @SerializedName("local_path")
    private String localPath;

    /**
     * A plain long whose unit this class does not fix; it holds 0 until set.
     */
    @Expose
    @SerializedName("time")
    private long time;

    @Expose
    @SerializedName("duration")
    private long duration;

    @Expose
    @SerializedName("type")
    private String type;



    /**
     * Null becomes an empty string only in this return value; the field stays null, so
     * writeToParcel still writes null.
     */
    public String getLocalPath() {
        return localPath==null?"":localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getType() {
        return type==null?"":type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailDentryId() {
        return thumbnailDentryId==null?"":thumbnailDentryId;
    }

    public void setThumbnailDentryId(String thumbnailDentryId) {
        this.thumbnailDentryId = thumbnailDentryId;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath==null?"":thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public static final Creator<DentryMedia> CREATOR = new Creator<DentryMedia>() {
        @Override
        public DentryMedia createFromParcel(Parcel in) {
            return new DentryMedia(in);
        }

        @Override
        public DentryMedia[] newArray(int size) {
            return new DentryMedia[size];
        }
    };

    /**
     * The order must match writeToParcel exactly: the two longs sit between localPath and type, so
     * moving a read on one side alone would shift every later read onto the wrong field.
     */
    protected DentryMedia(Parcel in) {
    	super(in);
    	thumbnailDentryId = in.readString();
    	thumbnailLocalPath = in.readString();
        localPath = in.readString();
        time = in.readLong();
        duration = in.readLong();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeString(thumbnailDentryId);
    	dest.writeString(thumbnailLocalPath);
        dest.writeString(localPath);
        dest.writeLong(time);
        dest.writeLong(duration);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
