package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the synced tables: the server's row version, its delete flag and its creation time,
 * under the same names in JSON and in the columns that the queries use.
 */
public class BaseSyncModel extends BaseModel {

    @Expose
    @SerializedName("version")
    @DatabaseField(columnName = "version")
    private long version;

    @Expose
    @SerializedName("delete_flag")
    @DatabaseField(columnName = "delete_flag")
    private boolean deleteFlag;

    @Expose
    @SerializedName("create_time")
    @DatabaseField(columnName = "create_time")
    private long createTime;

    public BaseSyncModel() {
    }

    protected BaseSyncModel(Parcel in) {
        super(in);
        version = in.readLong();
        deleteFlag = in.readByte() != 0;
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(version);
        dest.writeByte((byte) (deleteFlag ? 1 : 0));
        dest.writeLong(createTime);
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public long getCreateTime() {
        return createTime;
    }
}
