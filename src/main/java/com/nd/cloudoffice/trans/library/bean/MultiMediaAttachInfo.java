package com.nd.cloudoffice.trans.library.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nd.smartcan.content.CsManager;

import java.io.Serializable;

/**
 * 图片和多媒体结构
 */
public class MultiMediaAttachInfo implements Serializable {
    private static final long serialVersionUID = -7778511537612164082L;
    private static final String TAG = MultiMediaAttachInfo.class.getName();
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    public MultiMediaAttachInfo() {

    }

    public MultiMediaAttachInfo(int attachType) {
        this.attachType = attachType;
    }

    public MultiMediaAttachInfo(int attachType, String uri) {
        this.attachType = attachType;
        this.uri = uri;
    }

    public MultiMediaAttachInfo(int attachType, String uri, String type) {
        this.attachType = attachType;
        this.uri = uri;
        this.type = type;
    }

    public MultiMediaAttachInfo(int attachType, String uri, long duration, String type) {
        this.attachType = attachType;
        this.uri = uri;
        this.duration = duration;
        this.type = type;

    }

    public MultiMediaAttachInfo(int attachType, String uri, String videoThumbUri, long duration, String type) {
        this.attachType = attachType;
        this.uri = uri;
        this.videoThumbUri = videoThumbUri;
        this.duration = duration;
        this.type = type;
    }

    /**
     * 视频，图片，音频类型
     */
    public int attachType;
    /**
     * 图片或者音视频uri地址
     */
    private String uri;
    /**
     * 视频图片缩略图地址
     */
    public String videoThumbUri;

    /**
     * 只针对音视频有效
     */
    public long duration;
    /**
     * getImageOriginal treats only the value ".gif", in any letter case, specially.
     */
    public String type;

    /**
     * 获取视频压缩图片URL
     */
    @JsonIgnore
    public String getVideoImageOriginal() {
        // Requires videoThumbUri to be non-null, since replace is called on it directly; the image
        // and video getters place the same requirement on uri.
        return CsManager.getDownCsUrlByRangeDen(videoThumbUri.replace("dentryId://", ""), CsManager.CS_FILE_SIZE.SIZE_960);
    }

    /**
     * 获取视频缩略图URI
     */
    @JsonIgnore
    public String getVideoImageThumbUrl() {
        return CsManager.getDownCsUrlByRangeDen(videoThumbUri.replace("dentryId://", ""), CsManager.CS_FILE_SIZE.SIZE_320);
    }

    /**
     * 获取缩略图URI
     */
    @JsonIgnore
    public String getImageThumbUrl() {
        return CsManager.getDownCsUrlByRangeDen(uri.replace("dentryId://", ""), CsManager.CS_FILE_SIZE.SIZE_320);
    }

    /**
     * 获取原图URI
     */
    @JsonIgnore
    public String getImageOriginal() {
        String originalUrl;
        // A gif gets the unsized URL, the same call getVideoUri makes, while every other type gets
        // size 960; for example, ".GIF" takes the first branch and "png" takes the second.
        if (type != null && ".gif".equalsIgnoreCase(type)) {//gif特殊处理
            originalUrl = CsManager.getDownCsUrlByRangeDen(uri.replace("dentryId://", ""));
        } else {
            originalUrl = CsManager.getDownCsUrlByRangeDen(uri.replace("dentryId://", ""), CsManager.CS_FILE_SIZE.SIZE_960);
        }
        return originalUrl;
    }

    /**
     * 获取视频URL
     */
    @JsonIgnore
    public String getVideoUri() {
        return CsManager.getDownCsUrlByRangeDen(uri.replace("dentryId://", ""));
    }


    public String getUri() {
        return uri;
    }

}
