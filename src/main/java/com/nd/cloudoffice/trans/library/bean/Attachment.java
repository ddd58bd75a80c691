/*
 * A value holder filled from JSON, where Jackson and Gson map the same keys, and passed between
 * components in a Parcel. The Parcel constructor has to read the fields in exactly the order
 * writeToParcel writes them. ImageInfo and VideoInfo lists go through those types' CREATORs, and
 * video and audio are nested Parcelables read with their own class loaders.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The data of a feedback item or a task log entry: the audio (its dentry id "url", duration and
 * type), the photos ("imgs", or "urls" in rich-text feedback), the video(s) and the audio bean.
 */
public class Attachment implements Parcelable {
    @JsonProperty("url")
    @SerializedName("url")
    private String url;

    /**
     * duration is a primitive, so a missing JSON key leaves it at 0.
     */
    @JsonProperty("duration")
    @SerializedName("duration")
    private long duration;

    @JsonProperty("type")
    @SerializedName("type")
    private String type;

    @JsonProperty("imgs")
    @SerializedName("imgs")
    private List<ImageInfo> imgs;

    @JsonProperty("urls")
    @SerializedName("urls")
    private List<ImageInfo> urls;

    @JsonProperty("video")
    @SerializedName("video")
    private VideoInfo video;

    @JsonProperty("videos")
    @SerializedName("videos")
    private List<VideoInfo> videos;

    @JsonProperty("audio")
    @SerializedName("audio")
    private AudioInfo audio;

    public Attachment() {
    }

    /**
     * Each read matches the write in the same position in writeToParcel; moving a field on either
     * side shifts every field after it.
     */
    protected Attachment(Parcel in) {
        url = in.readString();
        duration = in.readLong();
        type = in.readString();
        // createTypedArrayList returns null where writeTypedList wrote a null list, so a missing
        // list stays null after the round trip.
        imgs = in.createTypedArrayList(ImageInfo.CREATOR);
        urls = in.createTypedArrayList(ImageInfo.CREATOR);
        // readParcelable is given the class loader so the nested type can be found; a null written
        // by writeParcelable comes back as null.
        video = in.readParcelable(VideoInfo.class.getClassLoader());
        videos = in.createTypedArrayList(VideoInfo.CREATOR);
        audio = in.readParcelable(AudioInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeLong(duration);
        dest.writeString(type);
        dest.writeTypedList(imgs);
        dest.writeTypedList(urls);
        // writeParcelable also records the class name, and readParcelable uses it to pick the
        // type.
        dest.writeParcelable(video, flags);
        dest.writeTypedList(videos);
        dest.writeParcelable(audio, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel recreates Attachment through this field, which has to be public, static and named
     * CREATOR.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    /**
     * The getters return the stored lists, not copies, so a change made through them changes this
     * instance.
     */
    public List<ImageInfo> getImgs() {
        return imgs;
    }

    public List<ImageInfo> getUrls() {
        return urls;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public AudioInfo getAudio() {
        return audio;
    }
}
