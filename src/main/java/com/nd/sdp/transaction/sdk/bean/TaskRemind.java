/*
 * Holds a task reminder that is both a row of the ORMLite table t_task_remind and a Gson-mapped
 * JSON object, with each field using one name for its column and its JSON key. It extends
 * BaseSyncModel, whose fields are parcelled ahead of its own, so the subclass's fields always
 * follow the base ones in a parcel. The setters let code build or edit a reminder before handing
 * it to the database writes.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A reminder of a task: one-off (cycle 0, tied to task_instance_id) or repeating (tied to
 * strategy_id). warn_type 0 rings at hour:min of the start day, otherwise "advance" minutes
 * before the start.
 */
@DatabaseTable(tableName = "t_task_remind")
public class TaskRemind extends BaseSyncModel implements Parcelable {

    @Expose
    @SerializedName("task_instance_id")
    @DatabaseField(columnName = "task_instance_id")
    private String taskInstanceId;

    @Expose
    @SerializedName("strategy_id")
    @DatabaseField(columnName = "strategy_id")
    private String strategyId;

    /**
     * Persisted and parcelled as a plain int; the class keeps no range check, so whatever the JSON
     * or caller gives is stored.
     */
    @Expose
    @SerializedName("cycle")
    @DatabaseField(columnName = "cycle")
    private int cycle;

    /**
     * Stored as a boolean column but parcelled as one byte, 1 for true and 0 for false.
     */
    @Expose
    @SerializedName("close")
    @DatabaseField(columnName = "close")
    private boolean close;

    @Expose
    @SerializedName("warn_type")
    @DatabaseField(columnName = "warn_type")
    private int warnType;

    @Expose
    @SerializedName("hour")
    @DatabaseField(columnName = "hour")
    private int hour;

    @Expose
    @SerializedName("min")
    @DatabaseField(columnName = "min")
    private int min;

    @Expose
    @SerializedName("advance")
    @DatabaseField(columnName = "advance")
    private int advance;

    public TaskRemind() {
    }

    /**
     * super(in) must run first because writeToParcel writes the BaseSyncModel fields before this
     * class's fields; reading them later would misalign every value that follows.
     */
    protected TaskRemind(Parcel in) {
        super(in);
        taskInstanceId = in.readString();
        strategyId = in.readString();
        cycle = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 or 0 written for close.
        close = in.readByte() != 0;
        warnType = in.readInt();
        hour = in.readInt();
        min = in.readInt();
        advance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first; the constructor reads them in the same place.
        super.writeToParcel(dest, flags);
        dest.writeString(taskInstanceId);
        dest.writeString(strategyId);
        dest.writeInt(cycle);
        dest.writeByte((byte) (close ? 1 : 0));
        dest.writeInt(warnType);
        dest.writeInt(hour);
        dest.writeInt(min);
        dest.writeInt(advance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name to recreate reminders from a parcel, through the
     * protected constructor.
     */
    public static final Creator<TaskRemind> CREATOR = new Creator<TaskRemind>() {
        @Override
        public TaskRemind createFromParcel(Parcel in) {
            return new TaskRemind(in);
        }

        @Override
        public TaskRemind[] newArray(int size) {
            return new TaskRemind[size];
        }
    };

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public int getCycle() {
        return cycle;
    }

    public int getWarnType() {
        return warnType;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getAdvance() {
        return advance;
    }
    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setWarnType(int warnType) {
        this.warnType = warnType;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setAdvance(int advance) {
        this.advance = advance;
    }
}
