/*
 * Holds one user's audit result within an appeal, read from the JSON keys user_id and
 * audit_status, and parcels the long id and then the int status, which the Parcel constructor
 * reads back in that order.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One executor's record in an appeal: who, and the audit result (1 = passed).
 */
public class ExecutionRecord implements Parcelable {

    /**
     * The user id is a long here, unlike the string user ids of PreparedExecutors, so the two
     * cannot be compared without a conversion.
     */
    @Expose
    @SerializedName("user_id")
    private long userId;

    @Expose
    @SerializedName("audit_status")
    private int auditStatus;

    public ExecutionRecord() {
    }

    protected ExecutionRecord(Parcel in) {
        userId = in.readLong();
        auditStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeInt(auditStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExecutionRecord> CREATOR = new Creator<ExecutionRecord>() {
        @Override
        public ExecutionRecord createFromParcel(Parcel in) {
            return new ExecutionRecord(in);
        }

        @Override
        public ExecutionRecord[] newArray(int size) {
            return new ExecutionRecord[size];
        }
    };

    public long getUserId() {
        return userId;
    }

    public int getAuditStatus() {
        return auditStatus;
    }
}
