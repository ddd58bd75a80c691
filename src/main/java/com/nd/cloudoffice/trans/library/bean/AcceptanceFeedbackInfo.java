/*
 * A parcelable acceptance feedback record: star rating, redo flag, end time, description, image
 * and video lists, executor id and name, and one voice clip held as a dentry id, a type and a
 * duration. The annotations map fields to snake_case keys for both Jackson and Gson, and endTime
 * also carries an OrmLite column. The main constructor flattens an AudioInfo into the three voice
 * fields, and writeToParcel and the Parcel constructor keep one field order so an instance can
 * travel between Android components.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

public class AcceptanceFeedbackInfo implements Parcelable {

    private static final long serialVersionUID = 7220980805761546469L;

    /**
     * Lets Parcel readers rebuild instances; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<AcceptanceFeedbackInfo> CREATOR = new Parcelable.Creator<AcceptanceFeedbackInfo>() {
        public AcceptanceFeedbackInfo createFromParcel(Parcel source) {
            return new AcceptanceFeedbackInfo(source);
        }

        public AcceptanceFeedbackInfo[] newArray(int size) {
            return new AcceptanceFeedbackInfo[size];
        }
    };
    /**
     * The lists and star have no naming annotations, so both JSON libraries use the field names as
     * keys.
     */
    private List<ImageInfo> imgs;
    private List<VideoInfo> videos;
    @JsonProperty("executor_id")
    @SerializedName("executor_id")
    private String executorId;
    @JsonProperty("executor_name")
    @SerializedName("executor_name")
    private String executorName;

    private int star;

    @JsonProperty("redo")
    @SerializedName("redo")
    private boolean redo;

    /**
     * A boxed Long so it can be null; writeValue records that null, which writeLong could not.
     */
    @JsonProperty("end_time")
    @SerializedName("end_time")
    @DatabaseField(columnName = "end_time")
    private Long endTime;

    @JsonProperty("desc")
    @SerializedName("desc")
    private String desc;

    @JsonProperty("url")
    @SerializedName("url")
    private String url;     //语音文件dentry_id

    @JsonProperty("type")
    @SerializedName("type")
    private String type;    //语音类型

    @JsonProperty("duration")
    @SerializedName("duration")
    private long duration;    //语音时长

    /**
     * With a null audioInfo the voice fields stay null, null and 0. Otherwise type is always "amr"
     * whatever the clip says, duration is copied, and url stays null when the dentry id is null.
     */
    public AcceptanceFeedbackInfo(int star, boolean redo, Long endTime, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audioInfo, String executorId, String executorName) {
        this.star = star;
        this.redo = redo;
        this.endTime = endTime;
        this.desc = desc;
        // The lists are stored by reference, so later changes by the caller show through this
        // object.
        this.imgs = imgs;
        this.videos = videos;
        if (audioInfo != null) {
            if (audioInfo.getDentryId() != null) {
                url = audioInfo.getDentryId();
            }
            type = "amr";
            duration = audioInfo.getDuration();
        }
        this.executorId = executorId;
        this.executorName = executorName;
    }

    /**
     * Reads must follow writeToParcel order exactly: star, redo, imgs, videos, url, type,
     * duration, desc, executorId, executorName, endTime.
     */
    protected AcceptanceFeedbackInfo(Parcel in) {
        this.star = in.readInt();
        this.redo = in.readByte() != 0;
        // createTypedArrayList gives null back when writeTypedList was given a null list, so a
        // null list survives parcelling as null.
        this.imgs = in.createTypedArrayList(ImageInfo.CREATOR);
        this.videos = in.createTypedArrayList(VideoInfo.CREATOR);
        this.url = in.readString();
        this.type = in.readString();
        this.duration = in.readLong();
        this.desc = in.readString();
        this.executorId = in.readString();
        this.executorName = in.readString();
        // readValue with Long's class loader restores the boxed value, including null.
        this.endTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.star);
        parcel.writeByte((byte) (this.redo ? 1 : 0));
        parcel.writeTypedList(imgs);
        parcel.writeTypedList(videos);
        parcel.writeString(this.url);
        parcel.writeString(this.type);
        parcel.writeLong(this.duration);
        parcel.writeString(this.desc);
        parcel.writeString(executorId);
        parcel.writeString(executorName);
        // Written last to match the read order in the Parcel constructor.
        parcel.writeValue(this.endTime);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public List<ImageInfo> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageInfo> imgs) {
        this.imgs = imgs;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isRedo() {
        return redo;
    }

    public void setRedo(boolean redo) {
        this.redo = redo;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }

    public String getExecutorId() {
        return executorId;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public String getExecutorName() {
        return executorName;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }
}
