/*
 * Holds one appeal raised against a task instance. Gson reads and writes it as JSON through the
 * @SerializedName keys, and it moves between Android components as a Parcelable. writeToParcel
 * lets BaseModel write its fields first, then writes this class's fields in a fixed order. The
 * Parcel constructor reads them back in that same order, and CREATOR calls that constructor. A
 * field added to one method must go in at the same position in the other, or every later value is
 * read into the wrong field.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class TaskAppeal extends BaseModel implements Parcelable {
    @SerializedName("task_instance_id")
    @Expose
    private String taskId;
    @SerializedName("task_instance_name")
    @Expose
    private String taskName;
    @SerializedName("group_id")
    @Expose
    private String groupId;
    @SerializedName("current_task_status")
    @Expose
    private String currentTaskStatus;
    @SerializedName("appeal_for_status")
    @Expose
    private String appealForStatus;
    /**
     * A primitive, so an appeal built by the no-arg constructor with no such key keeps 0 rather
     * than null.
     */
    @SerializedName("audit_status")
    @Expose
    private int auditStatus;
    @SerializedName("creator_id")
    @Expose
    private String creatorId;
    @SerializedName("creator_name")
    @Expose
    private String creatorName;
    @SerializedName("auditor_id")
    @Expose
    private String auditorId;
    @SerializedName("auditor_name")
    @Expose
    private String auditorName;
    /**
     * The three times are primitive longs, so any time that is not set reads as 0.
     */
    @SerializedName("create_time")
    @Expose
    private long createTime;
    @SerializedName("resubmit_time")
    @Expose
    private long resubmitTime;
    @SerializedName("audit_time")
    @Expose
    private long auditTime;
    /**
     * May be null. writeTypedList records a null list as a marker, and createTypedArrayList turns
     * that marker back into null, so null survives the round trip.
     */
    @SerializedName("execution_record")
    @Expose
    private List<ExecutionRecord> executionRecord;

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is read by position, and the Parcel constructor calls super(in) before
        // reading these fields, so the parent must write first here too.
        super.writeToParcel(dest, flags);
        dest.writeString(this.taskId);
        dest.writeString(this.taskName);
        dest.writeString(this.groupId);
        dest.writeString(this.currentTaskStatus);
        dest.writeString(this.appealForStatus);
        dest.writeInt(this.auditStatus);
        dest.writeString(this.creatorId);
        dest.writeString(this.creatorName);
        dest.writeString(this.auditorId);
        dest.writeString(this.auditorName);
        dest.writeLong(this.createTime);
        dest.writeLong(this.resubmitTime);
        dest.writeLong(this.auditTime);
        // writeTypedList writes each element through its own writeToParcel without its class name,
        // so reading it back needs ExecutionRecord.CREATOR.
        dest.writeTypedList(this.executionRecord);
    }

    /**
     * Every field starts as null or 0 until Gson or the setters fill it.
     */
    public TaskAppeal() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads each value in exactly the order writeToParcel wrote it, starting with BaseModel's part
     * through super(in).
     */
    protected TaskAppeal(Parcel in) {
        super(in);
        this.taskId = in.readString();
        this.taskName = in.readString();
        this.groupId = in.readString();
        this.currentTaskStatus = in.readString();
        this.appealForStatus = in.readString();
        this.auditStatus = in.readInt();
        this.creatorId = in.readString();
        this.creatorName = in.readString();
        this.auditorId = in.readString();
        this.auditorName = in.readString();
        this.createTime = in.readLong();
        this.resubmitTime = in.readLong();
        this.auditTime = in.readLong();
        // Gives a new ArrayList, or null if a null list was written.
        this.executionRecord = in.createTypedArrayList(ExecutionRecord.CREATOR);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a TaskAppeal
     * from a Parcel.
     */
    public static final Parcelable.Creator<TaskAppeal> CREATOR = new Parcelable.Creator<TaskAppeal>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TaskAppeal createFromParcel(Parcel source) {
            return new TaskAppeal(source);
        }

        @Override
        public TaskAppeal[] newArray(int size) {
            // The array holds size null entries for the caller to fill.
            return new TaskAppeal[size];
        }
    };

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        // Null becomes "", so callers can show or compare the name without a null check. getTaskId
        // does not do this.
        return taskName == null ? "" : taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCurrentTaskStatus() {
        return currentTaskStatus;
    }

    public void setCurrentTaskStatus(String currentTaskStatus) {
        this.currentTaskStatus = currentTaskStatus;
    }

    public String getAppealForStatus() {
        return appealForStatus;
    }

    public void setAppealForStatus(String appealForStatus) {
        this.appealForStatus = appealForStatus;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        // Null becomes "" here as well, but getAuditorName just below returns the raw value, which
        // can be null.
        return creatorName == null ? "" : creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getAuditorId() {
        return auditorId;
    }

    public void setAuditorId(String auditorId) {
        this.auditorId = auditorId;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    public List<ExecutionRecord> getExecutionRecord() {
        return executionRecord;
    }

    public void setExecutionRecord(List<ExecutionRecord> executionRecord) {
        this.executionRecord = executionRecord;
    }

    public long getResubmitTime() {
        return resubmitTime;
    }

    public void setResubmitTime(long resubmitTime) {
        this.resubmitTime = resubmitTime;
    }
}
