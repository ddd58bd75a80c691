/*
 * Holds one history entry of an exception report under the JSON keys type, content and
 * create_time, and parcels its three fields in a fixed order that the Parcel constructor reads
 * back through CREATOR.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of an exception report's history.
 */
public class ExceptionLogModel implements Parcelable {

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("create_time")
    private long createTime;

    public ExceptionLogModel() {
    }

    /**
     * Must read the int, the string and the long in exactly the order writeToParcel writes them; a
     * different order would shift every later value.
     */
    protected ExceptionLogModel(Parcel in) {
        type = in.readInt();
        content = in.readString();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeLong(createTime);
    }

    /**
     * Zero tells Android that the parcelled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExceptionLogModel> CREATOR = new Creator<ExceptionLogModel>() {
        @Override
        public ExceptionLogModel createFromParcel(Parcel in) {
            return new ExceptionLogModel(in);
        }

        @Override
        public ExceptionLogModel[] newArray(int size) {
            return new ExceptionLogModel[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
