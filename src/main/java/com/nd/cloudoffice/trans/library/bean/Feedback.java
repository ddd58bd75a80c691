/*
 * Describes the feedback a task step asks for and what was submitted. It holds a type string
 * chosen from the TYPE_ constants, a description, a state code, an Attachment with the submitted
 * data, video settings, a checklist and reference image URLs. Fields map to the same snake_case
 * keys for both Jackson and Gson. The class extends BaseModel and parcels BaseModel's part first:
 * the constructor calls super(in) before reading its own fields, and writeToParcel calls super
 * before writing them. Its seven own fields then follow in one fixed order on both sides.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feedback extends BaseModel implements Parcelable {
    private static final long serialVersionUID = 2470419596840421422L;
    /**
     * exec_desc : 提交执行结果
     * type : takePhoto
     * state : 0
     */
    public static final String TYPE_EMPTY_TEXT = "emptyText";//无要求
    public static final String TYPE_INPUTTEXT = "inputText";//填写文字
    public static final String TYPE_TAKEPHOTO = "takePhoto";//拍照片
    public static final String TYPE_TAKEPHOTO_LIST = "takePhoto2";//拍照片列表
    public static final String TYPE_AUDIO = "audio";//录音
    public static final String TYPE_VIDEO = "video";//录视频
    public static final String TYPE_VIDEO_LIST = "video2";//录视频列表
    public static final String TYPE_RICHTEXT = "richText";//填写富文本
    public static final String TYPE_SCANCODE = "scanCode";//扫码
    public static final String TYPE_CHECK= "check"; //老的检查项
    public static final String TYPE_CHECK_LIST= "checklist";  //新的检查项
    @JsonProperty("exec_desc")
    @Expose
    @SerializedName("exec_desc")
    private String execDesc;   //提交执行结果
    @JsonProperty("type")
    @Expose
    @SerializedName("type")
    private String type;
    @JsonProperty("state")
    @Expose
    @SerializedName("state")
    private int state;
    @JsonProperty("data")
    @Expose
    @SerializedName("data")
    private Attachment data;

    @JsonProperty("videos_setting")
    @Expose
    @SerializedName("videos_setting")
    private VideosSetting videosSetting;

    /**
     * Uses the same key string as TYPE_CHECK_LIST; it is parcelled with CheckContent.CREATOR, so
     * its elements must be CheckContent instances.
     */
    @JsonProperty("checklist")
    @Expose
    @SerializedName("checklist")
    private List<CheckContent> checklist;

    @JsonProperty("standard_img_urls")
    @Expose
    @SerializedName("standard_img_urls")
    private List<StandardImgUrls> standardImgUrls;

    public Feedback() {
    }

    protected Feedback(Parcel in) {
        super(in);
        execDesc = in.readString();
        type = in.readString();
        state = in.readInt();
        // data and videosSetting are read with readParcelable, which needs each class's loader and
        // returns null when a null was written; the two lists are rebuilt with their element
        // CREATORs.
        data = in.readParcelable(Attachment.class.getClassLoader());
        videosSetting = in.readParcelable(VideosSetting.class.getClassLoader());
        checklist = in.createTypedArrayList(CheckContent.CREATOR);
        standardImgUrls = in.createTypedArrayList(StandardImgUrls.CREATOR);
    }

    public static final Parcelable.Creator<Feedback> CREATOR = new Parcelable.Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first, because the Parcel constructor's super(in) consumes BaseModel's values
        // before execDesc is read.
        super.writeToParcel(dest, flags);
        dest.writeString(execDesc);
        dest.writeString(type);
        dest.writeInt(state);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(videosSetting,flags);
        dest.writeTypedList(checklist);
        dest.writeTypedList(standardImgUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExecDesc() {
        return execDesc;
    }

    public void setExecDesc(String execDesc) {
        this.execDesc = execDesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Attachment getData() {
        return data;
    }

    public void setData(Attachment data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<CheckContent> getChecklist() {
        return checklist;
    }

    public void setChecklist(List<CheckContent> checklist) {
        this.checklist = checklist;
    }

    public List<StandardImgUrls> getStandardImgUrls() {
        return standardImgUrls;
    }

    public void setStandardImgUrls(List<StandardImgUrls> standardImgUrls) {
        this.standardImgUrls = standardImgUrls;
    }

    public VideosSetting getVideosSetting() {
        return videosSetting;
    }

    public void setVideosSetting(VideosSetting videosSetting) {
        this.videosSetting = videosSetting;
    }
}
