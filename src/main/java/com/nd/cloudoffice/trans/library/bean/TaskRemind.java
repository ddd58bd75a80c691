/*
 * Describes a reminder strategy attached to a task, stored in the t_task_remind table through
 * ORMLite and mapped to JSON. Only strategyId, warnType, the two task ids and global carry
 * explicit key names. cycle, hour, min, advance and close have only @Expose, so Gson, and Jackson
 * through the getters, use their plain field names. The two-argument constructor builds a default
 * reminder for a task instance. Parcelable support writes the BaseSyncModel state and then the ten
 * fields in an order that the Parcel constructor must read back identically.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.sdp.imapp.fix.Hack;

@DatabaseTable(tableName = "t_task_remind")
public class TaskRemind extends BaseSyncModel implements Parcelable {
    /**
     * These constants are shared between the JSON and column annotations. TASK_ID has the same
     * text as TaskLog.TASK_INSTANCE_ID, so both tables name the task instance column the same way.
     */
    public static final String STRATEGY_ID = "strategy_id";
    public static final String TASK_ID = "task_instance_id";
    public static final String TASK_TEMPLATE_ID = "task_template_id";
    /**
     * This is the cycle value the default-strategy constructor assigns.
     */
    public static final int CYCLE_NOT = 0;
    public static final String CYCLE = "cycle";
    /**
     * This is the column name for close. That field is a String rather than a boolean, and the
     * default constructor stores the text "true" in it.
     */
    public static final String CLOSE = "close";

    private static final long serialVersionUID = 4046007922307116650L;
    /**
     * 策略表 策略id
     */
    @JsonProperty(STRATEGY_ID)
    @Expose@SerializedName(STRATEGY_ID)
    @DatabaseField(columnName = STRATEGY_ID)
    private String strategyId;


    /**
     * 循环方式
     */
    @Expose
    @DatabaseField(columnName = CYCLE)
    private int cycle;

    /**
     * 提醒方式
     */
    @JsonProperty("warn_type")
    @Expose@SerializedName("warn_type")
    @DatabaseField(columnName = "warn_type")
    private int warnType;

    /**
     * 提醒时间
     */
    @Expose
    @DatabaseField(columnName = "hour")
    private int hour;

    /**
     * 提醒时间
     */
    @Expose
    @DatabaseField(columnName = "min")
    private int min;
    /**
     * 归档前多少分钟提醒
     */
    @Expose
    @DatabaseField(columnName = "advance")
    private int advance;

    /**
     * 是否停用
     */
    @Expose
    @DatabaseField(columnName = CLOSE)
    private String close;

    /**
     * 任务实例Id
     */
    @JsonProperty(TASK_ID) @Expose @SerializedName(TASK_ID)
    @DatabaseField(columnName = TASK_ID)
    private String taskInstanceId;
    /**
     * 模板任务Id
     */
    @JsonProperty(TASK_TEMPLATE_ID) @Expose @SerializedName(TASK_TEMPLATE_ID)
    @DatabaseField(columnName = TASK_TEMPLATE_ID)
    private String taskTemplateId;
    /**
     * 是否为全局提醒
     */
    @JsonProperty("global") @Expose @SerializedName("global")
    @DatabaseField(columnName = "global") private int global;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first. After it come cycle, warnType, hour, min, advance,
        // close, taskInstanceId, taskTemplateId, strategyId and global, in that order.
        super.writeToParcel(dest, flags);
        dest.writeInt(cycle);
        dest.writeInt(warnType);
        dest.writeInt(hour);
        dest.writeInt(min);
        dest.writeInt(advance);
        dest.writeString(close);
        dest.writeString(taskInstanceId);
        dest.writeString(taskTemplateId);
        // strategyId is written after the two task ids even though it is declared first; the
        // Parcel constructor follows this write order, not the declaration order.
        dest.writeString(strategyId);
        dest.writeInt(global);
    }

    /**
     * Android uses this field to rebuild TaskRemind from a parcel; createFromParcel delegates to
     * the protected constructor.
     */
    public static final Creator<TaskRemind> CREATOR = new Creator<TaskRemind>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TaskRemind createFromParcel(Parcel in) {
            return new TaskRemind(in);
        }

        @Override
        public TaskRemind[] newArray(int size) {
            return new TaskRemind[size];
        }
    };

    /**
     * ORMLite builds rows through a no-argument constructor. Here every int starts at 0 and every
     * string at null, until the table or JSON values are filled in.
     */
    public TaskRemind() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     *自增的策略默认创建方式
     */
    public TaskRemind(String taskInstanceId, String strategyId) {
        // Defaults for a new strategy: warnType 1, advance 10 minutes, cycle CYCLE_NOT (0) and
        // close "true". hour, min and global stay 0, and taskTemplateId stays null. For example,
        // new TaskRemind(id, sid) yields advance 10 and cycle 0.
        super();
        this.taskInstanceId = taskInstanceId;
        this.strategyId = strategyId;
        this.warnType = 1;
        this.advance = 10;    //  10分钟
        this.cycle = CYCLE_NOT;
        this.close = "true";
    }

    /**
     * Reads in the same order writeToParcel writes, after super(in) consumes the BaseSyncModel
     * part; if one read is misplaced, every later field is shifted.
     */
    protected TaskRemind(Parcel in) {
        super(in);
        cycle = in.readInt();
        warnType = in.readInt();
        hour = in.readInt();
        min = in.readInt();
        advance = in.readInt();
        close = in.readString();
        taskInstanceId = in.readString();
        taskTemplateId = in.readString();
        strategyId = in.readString();
        // global is the last value in the parcel, matching the final write in writeToParcel.
        global = in.readInt();
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getWarnType() {
        return warnType;
    }

    public void setWarnType(int warnType) {
        this.warnType = warnType;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getAdvance() {
        return advance;
    }

    public void setAdvance(int advance) {
        this.advance = advance;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public String getTaskTemplateId() {
        return taskTemplateId;
    }

    public void setTaskTemplateId(String taskTemplateId) {
        this.taskTemplateId = taskTemplateId;
    }

    public int getGlobal() {
        return global;
    }

    public void setGlobal(int global) {
        this.global = global;
    }
}
