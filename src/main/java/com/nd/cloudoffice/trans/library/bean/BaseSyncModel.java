package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the synced rows: the server's row version, under the same name in JSON and in the
 * column.
 */
public class BaseSyncModel extends BaseModel {
    @JsonProperty("version")
    @SerializedName("version")
    @DatabaseField(columnName = "version")
    private long version;

    public BaseSyncModel() {
    }

    protected BaseSyncModel(Parcel in) {
        super(in);
        version = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(version);
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
