/*
 * Holds one feedback item of a task: its description, type string, completion state, an
 * attachment, video settings, a checklist and standard image URLs. Gson fills it from the
 * snake_case keys, and it travels as a Parcelable, with writeToParcel and the Parcel constructor
 * handling the seven fields in one fixed order. Nested objects are parcelled through their own
 * CREATORs or class loaders, so each nested type must itself be parcelable.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.cloudoffice.trans.library.bean.StandardImgUrls;
import com.nd.cloudoffice.trans.library.bean.VideosSetting;
import java.util.List;

/**
 * One feedback item of a task (type "scanCode", "video", "audio", "checklist", ...; state 0 =
 * not done), kept in the JSON list of t_task.feedback.
 */
public class Feedback implements Parcelable {

    @Expose
    @SerializedName("exec_desc")
    private String execDesc;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("state")
    private int state;

    @Expose
    @SerializedName("data")
    private Attachment data;

    @Expose
    @SerializedName("videos_setting")
    private VideosSetting videosSetting;

    @Expose
    @SerializedName("checklist")
    private List<CheckContent> checklist;

    @Expose
    @SerializedName("standard_img_urls")
    private List<StandardImgUrls> standardImgUrls;

    public Feedback() {
    }

    /**
     * Reads in the exact order of writeToParcel: two strings, the int state, the two nested
     * parcelables, then the two lists; a new field has to go in at the same position in both
     * methods.
     */
    protected Feedback(Parcel in) {
        execDesc = in.readString();
        type = in.readString();
        state = in.readInt();
        // readParcelable needs the class loader of the stored type to find its CREATOR; an
        // attachment that writeParcelable wrote as null reads back as null.
        data = in.readParcelable(Attachment.class.getClassLoader());
        videosSetting = in.readParcelable(VideosSetting.class.getClassLoader());
        // Both lists come back through their element CREATORs; a list written as null reads back
        // as null.
        checklist = in.createTypedArrayList(CheckContent.CREATOR);
        standardImgUrls = in.createTypedArrayList(StandardImgUrls.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(execDesc);
        dest.writeString(type);
        dest.writeInt(state);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(videosSetting, flags);
        dest.writeTypedList(checklist);
        dest.writeTypedList(standardImgUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    public String getExecDesc() {
        return execDesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Attachment getData() {
        return data;
    }

    public void setData(Attachment data) {
        this.data = data;
    }

    public VideosSetting getVideosSetting() {
        return videosSetting;
    }

    public List<CheckContent> getChecklist() {
        return checklist;
    }

    public List<StandardImgUrls> getStandardImgUrls() {
        return standardImgUrls;
    }

    public void setStandardImgUrls(List<StandardImgUrls> standardImgUrls) {
        this.standardImgUrls = standardImgUrls;
    }
}
