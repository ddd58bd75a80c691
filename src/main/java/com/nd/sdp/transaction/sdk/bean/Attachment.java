/*
 * Holds feedback and log data that Gson reads and writes through the @Expose fields and their
 * snake_case JSON keys. The same fields travel between Android components as a Parcelable. The
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them, so a
 * field added to one must be added at the same spot in the other. Null strings, lists and nested
 * parcelables come back as null. The task facts from task_name onward have getters only, so they
 * are filled from JSON or a parcel.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a feedback item and of a task log entry: text content, place, photos, video(s),
 * audio, checklist, and the task facts a log entry carries.
 */
public class Attachment implements Parcelable {

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("place_id")
    private String place_id;

    @Expose
    @SerializedName("local_path")
    private String localPath;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("duration")
    private long duration;

    /**
     * urls and imgs share a type but use separate JSON keys; each is filled only from its own key.
     */
    @Expose
    @SerializedName("urls")
    private List<ImageInfo> urls;

    @Expose
    @SerializedName("imgs")
    private List<ImageInfo> imgs;

    /**
     * A single video under "video" and a list under "videos" are kept apart; either may be null.
     */
    @Expose
    @SerializedName("video")
    private VideoInfo video;

    @Expose
    @SerializedName("videos")
    private List<VideoInfo> videos;

    @Expose
    @SerializedName("audio")
    private AudioInfo audio;

    @Expose
    @SerializedName("checklist")
    private List<CheckContent> checklist;

    /**
     * This field and those below it have no setters.
     */
    @Expose
    @SerializedName("task_name")
    private String task_name;

    @Expose
    @SerializedName("start_time")
    private long startTime;

    @Expose
    @SerializedName("end_time")
    private long endTime;

    @Expose
    @SerializedName("star")
    private int star;

    @Expose
    @SerializedName("workload")
    private float workLoad;

    /**
     * A concrete ArrayList, which matches what createTypedArrayList returns on the read side.
     */
    @Expose
    @SerializedName("executors")
    private ArrayList<User> executors;

    @Expose
    @SerializedName("redo_task_instance_id")
    private String redoTaskInstanceId;

    @Expose
    @SerializedName("original_task_instance_id")
    private String originalTaskInstanceId;

    /**
     * Used by Gson and by callers that fill the fields through setters. Objects and lists start
     * null, and numbers start at 0.
     */
    public Attachment() {
    }

    /**
     * Each read must mirror the matching write in writeToParcel.
     */
    protected Attachment(Parcel in) {
        content = in.readString();
        place_id = in.readString();
        localPath = in.readString();
        type = in.readString();
        duration = in.readLong();
        // createTypedArrayList returns null when the writer wrote a null list, so an empty list
        // and a null list stay different.
        urls = in.createTypedArrayList(ImageInfo.CREATOR);
        imgs = in.createTypedArrayList(ImageInfo.CREATOR);
        // readParcelable needs a class loader that can find VideoInfo; a null video written by
        // writeParcelable reads back as null.
        video = in.readParcelable(VideoInfo.class.getClassLoader());
        videos = in.createTypedArrayList(VideoInfo.CREATOR);
        audio = in.readParcelable(AudioInfo.class.getClassLoader());
        checklist = in.createTypedArrayList(CheckContent.CREATOR);
        task_name = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        star = in.readInt();
        workLoad = in.readFloat();
        executors = in.createTypedArrayList(User.CREATOR);
        redoTaskInstanceId = in.readString();
        originalTaskInstanceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the read order in the Parcel constructor.
        dest.writeString(content);
        dest.writeString(place_id);
        dest.writeString(localPath);
        dest.writeString(type);
        dest.writeLong(duration);
        dest.writeTypedList(urls);
        dest.writeTypedList(imgs);
        // flags are passed on so nested parcelables see the same write context.
        dest.writeParcelable(video, flags);
        dest.writeTypedList(videos);
        dest.writeParcelable(audio, flags);
        dest.writeTypedList(checklist);
        dest.writeString(task_name);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(star);
        dest.writeFloat(workLoad);
        dest.writeTypedList(executors);
        dest.writeString(redoTaskInstanceId);
        dest.writeString(originalTaskInstanceId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild objects from a parcel.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the fields back in write order.
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The accessor keeps the field's underscore name, as do the task_name accessors.
     */
    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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

    public List<ImageInfo> getUrls() {
        return urls;
    }

    public void setUrls(List<ImageInfo> urls) {
        this.urls = urls;
    }

    public List<ImageInfo> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageInfo> imgs) {
        this.imgs = imgs;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }

    public AudioInfo getAudio() {
        return audio;
    }

    public void setAudio(AudioInfo audio) {
        this.audio = audio;
    }

    public List<CheckContent> getChecklist() {
        return checklist;
    }

    public void setChecklist(List<CheckContent> checklist) {
        this.checklist = checklist;
    }

    /**
     * Like the other task facts below, this is read-only: it is set only by Gson or by
     * unparcelling.
     */
    public String getTask_name() {
        return task_name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStar() {
        return star;
    }

    public float getWorkLoad() {
        return workLoad;
    }

    /**
     * Returns the list itself, so changes made by the caller change this object.
     */
    public ArrayList<User> getExecutors() {
        return executors;
    }

    public String getRedoTaskInstanceId() {
        return redoTaskInstanceId;
    }

    /**
     * Null unless the JSON or the parcel carried original_task_instance_id.
     */
    public String getOriginalTaskInstanceId() {
        return originalTaskInstanceId;
    }
}
