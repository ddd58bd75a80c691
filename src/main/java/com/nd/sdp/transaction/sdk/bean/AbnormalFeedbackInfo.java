package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;

import java.util.List;

/**
 * The body of an abnormal (exception) feedback of a task: its kind, a text, photos, a video and
 * an audio.
 */
public class AbnormalFeedbackInfo {

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("imgs")
    private List<ImageInfo> imgs;

    @Expose
    @SerializedName("video")
    private VideoInfo video;

    @Expose
    @SerializedName("audio")
    private AudioInfo audio;

    public AbnormalFeedbackInfo(int type, String desc, List<ImageInfo> imgs, VideoInfo video, AudioInfo audio) {
        this.type = type;
        this.desc = desc;
        this.imgs = imgs;
        this.video = video;
        this.audio = audio;
    }
}
