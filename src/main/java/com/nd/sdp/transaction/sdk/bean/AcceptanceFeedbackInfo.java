package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;

import java.util.List;

/**
 * The body of a task acceptance or spot check: stars, whether it is to be redone, the real end
 * time, a text, photos, videos and one audio (sent as url, type and duration).
 */
public class AcceptanceFeedbackInfo {

    @Expose
    @SerializedName("star")
    private int star;

    @Expose
    @SerializedName("redo")
    private boolean redo;

    @Expose
    @SerializedName("end_time")
    private Long endTime;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("imgs")
    private List<ImageInfo> imgs;

    @Expose
    @SerializedName("videos")
    private List<VideoInfo> videos;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("duration")
    private long duration;

    public AcceptanceFeedbackInfo(int star, boolean redo, Long endTime, String desc, List<ImageInfo> imgs,
                                  List<VideoInfo> videos, AudioInfo audio) {
        this.star = star;
        this.redo = redo;
        this.endTime = endTime;
        this.desc = desc;
        this.imgs = imgs;
        this.videos = videos;
        if (audio != null) {
            this.url = audio.getDentryId();
            this.type = audio.getType();
            this.duration = audio.getDuration();
        }
    }
}
