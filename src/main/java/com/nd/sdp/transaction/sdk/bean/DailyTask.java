/*
 * Holds one daily work task as a model that serves three formats at once: ORMLite maps the
 * @DatabaseField fields to rows of table t_task, Gson reads and writes the @Expose fields under
 * their @SerializedName keys, and the Parcel constructor with writeToParcel copies every field
 * between Android components. Nested objects and lists such as checkers, feedback, task log,
 * prepared executors and exception info are stored in single columns through persister classes,
 * while over a Parcel they go as typed lists or nested Parcelables. Superclass state is written
 * and read first, then this class's fields in one fixed order that both methods must share. Tasks
 * sort by end time through compareTo.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.db.ormpersister.FeedbackPersister;
import com.nd.sdp.transaction.sdk.db.ormpersister.PreparedExecutorsPersister;
import com.nd.sdp.transaction.sdk.db.ormpersister.RepairPersister;
import com.nd.sdp.transaction.sdk.db.ormpersister.SopStepDataPersister;
import com.nd.sdp.transaction.sdk.db.ormpersister.TaskLogPersister;
import com.nd.sdp.transaction.sdk.db.ormpersister.UserDataPersister;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;

import java.util.List;

/**
 * 日常工作-工作
 *
 */

@DatabaseTable(tableName = "t_task")
public class DailyTask extends BaseSyncModel implements Comparable<DailyTask>, Parcelable {
    public static final String VERSION = "version";
    private static final long serialVersionUID = 2371874498896218428L;

    @Expose
    @SerializedName("strategy_id")
    @DatabaseField(columnName = "strategy_id")
    private String strategyId;

    @Expose
    @SerializedName("task_template_id")
    @DatabaseField(columnName = "task_template_id")
    private String taskTemplateId;

    //工作记录关联的工作项
    @Expose
    @SerializedName("transaction_id")
    @DatabaseField(columnName = "transaction_id")
    private String transactionId;

    /**
     * Stored in one column through SopStepDataPersister, which ORMLite calls to turn the step
     * object into a column value and back; over a Parcel it travels as a nested Parcelable.
     */
    @Expose
    @SerializedName("sop_instructions_step_one")
    @DatabaseField(columnName = "sop_instructions_step_one", persisterClass = SopStepDataPersister.class)
    private SopStep sopStepOne;

    @Expose
    @SerializedName("priority_level_id")
    @DatabaseField(columnName = "priority_level_id")
    private String priorityLevelId;

    @Expose
    @SerializedName("priority_level")
    @DatabaseField(columnName = "priority_level")
    private String priorityLevelName;

    //优先级排序值
    @Expose
    @SerializedName("priority_order")
    @DatabaseField(columnName = "priority_order")
    private Long priorityOrder;

    @Expose
    @SerializedName("group_id")
    @DatabaseField(columnName = "group_id")
    private String groupId;

    @Expose
    @SerializedName("task_name")
    @DatabaseField(columnName = "task_name")
    private String taskName;

    @Expose
    @SerializedName("transaction_desc")
    @DatabaseField(columnName = "transaction_desc")
    private String transactionDesc;

    //总工时
    @Expose
    @SerializedName("workload")
    @DatabaseField(columnName = "workload")
    private float workload;

    @Expose
    @SerializedName("address_id")
    @DatabaseField(columnName = "address_id")
    private String address_id;

    @Expose
    @SerializedName("address")
    @DatabaseField(columnName = "address")
    private String address;

    @Expose
    @SerializedName("location")
    @DatabaseField(columnName = "location")
    private String location;

    /**
     * Holds one of the IS_OVERDUE_* codes declared further down: 0 normal, 1 overdue, 2
     * absolution.
     */
    @Expose
    @SerializedName("is_overdue")
    @DatabaseField(columnName = "is_overdue")
    private int isOverdue;

    /**
     * Compared against IS_REDO, which is 1.
     */
    @Expose
    @SerializedName("is_redo")
    @DatabaseField(columnName = "is_redo")
    private int isRedo;

    /**
     * Compared against IS_EXCEPTION, which is 1; COLUMN_IS_EXCEPTION names this column in queries.
     */
    @Expose
    @SerializedName("is_exception")
    @DatabaseField(columnName = "is_exception")
    private int isException;

    /**
     * No columnName is given, so ORMLite names the column after the field, "state", which the
     * STATE constant matches; values are the STATE_* codes from -1 to 4.
     */
    @Expose
    @SerializedName("state")
    @DatabaseField
    private int state;

    /**
     * Also without a columnName, so its column is "offlineTime" after the field name, matching
     * OFFLINE_TIME, while the JSON key is offline_feedback_time.
     */
    @Expose
    @SerializedName("offline_feedback_time")
    @DatabaseField
    private long offlineTime;

    @Expose
    @SerializedName("executor_id")
    @DatabaseField(columnName = "executor_id")
    private String executorId;

    @Expose
    @SerializedName("executor_name")
    @DatabaseField(columnName = "executor_name")
    private String executorName;

    /**
     * The whole list goes into one column through UserDataPersister; over a Parcel it is a typed
     * list of User, and a null list stays null.
     */
    @Expose
    @SerializedName("checkers")
    @DatabaseField(columnName = "checkers", persisterClass = UserDataPersister.class)
    private List<User> checkers;


    /**
     * 是否需要检查
     * */
    @Expose
    @SerializedName("need_check")
    @DatabaseField(columnName = "need_check")
    private boolean needCheck;


    /**
     * 合格标准
     * */
    @Expose
    @SerializedName("qualified_standard")
    @DatabaseField(columnName = "qualified_standard")
    private int qualifiedStandard;

    /**
     * 审核模式，见 {@link #CHECK_MODE_ONE}
     * */
    @Expose
    @SerializedName("check_mode")
    @DatabaseField(columnName = "check_mode")
    private int checkMode;

    @Expose
    @SerializedName("pass_count")
    @DatabaseField(columnName = "pass_count")
    private int passCount;

    /**
     * Boxed Long, so an absent start time stays null; the Parcel code writes a presence byte
     * before it for that reason.
     */
    @Expose
    @SerializedName("start_time")
    @DatabaseField(columnName = "start_time")
    private Long startTime;

    /**
     * Primitive, so it reads 0 when neither JSON nor the row sets it; compareTo sorts tasks by
     * this value.
     */
    @Expose
    @SerializedName("end_time")
    @DatabaseField(columnName = "end_time")
    private long endTime;

    @Expose
    @SerializedName("last_reminder_time")
    @DatabaseField(columnName = "last_reminder_time")
    private long lastReminderTime;

    @Expose
    @SerializedName("last_execute_time")
    @DatabaseField(columnName = "last_execute_time")
    private long lastExecuteTime;

    @Expose
    @SerializedName("is_top")
    @DatabaseField(columnName = "is_top")
    private int isTop;

    /**
     * Stored as one column through FeedbackPersister and parceled as a typed list of Feedback.
     */
    @Expose
    @SerializedName("feedback")
    @DatabaseField(columnName = "feedback", persisterClass = FeedbackPersister.class)
    private List<Feedback> feedbacks;

    //工作日志
    @Expose
    @SerializedName("task_log")
    @DatabaseField(columnName = "task_log", persisterClass = TaskLogPersister.class)
    private List<TaskLog> taskLog;


    @Expose
    @SerializedName("current_checker_id")
    @DatabaseField(columnName = "current_checker_id")
    private long currentCheckerId;

    @Expose
    @DatabaseField(columnName = "cycle")
    private int cycle;


    @Expose
    @SerializedName("cycle_desc")
    @DatabaseField(columnName = "cycle_desc")
    private String cycleDesc;

    @Expose
    @SerializedName("customized")
    @DatabaseField(columnName = "customized")
    private boolean customized;


    /**
     * Over a Parcel this enum is sent as its constant name and rebuilt with valueOf, with null
     * kept as null.
     */
    @Expose
    @SerializedName("approve_state")
    @DatabaseField(columnName = "approve_state")
    private ApproveState approveState;

    @Expose
    @SerializedName("selective_checked")
    @DatabaseField(columnName = "selective_checked")
    private boolean selectiveChecked;


    /**
     * 是否为异常
     * */
    @Expose
    @SerializedName("is_for_exception")
    @DatabaseField(columnName = "is_for_exception")
    private boolean isForException;

    private boolean isForChecker;

    //不参与序列化和存储的本地字段
    private TaskRemind taskRemind;
    /**
     * Like taskRemind and isForChecker, has no JSON or column annotation and lives only in memory
     * and in Parcel copies.
     */
    private boolean isShowFinish;
    private boolean isShowUnClaimed;

    @Expose
    @SerializedName("is_unread")
    private boolean isUnRead;

    @Expose
    @SerializedName("audit_state")
    @DatabaseField(columnName = "audit_state")
    private int auditState;

    /**
     * 备注信息
     * */
    @Expose
    @SerializedName("remark")
    @DatabaseField(columnName = "remark")
    private String remark;

    @Expose
    @SerializedName("work_shift")
    @DatabaseField(columnName = "work_shift")
    private boolean workShift;


    /**
     * Stored as one column through PreparedExecutorsPersister and parceled as a typed list of
     * PreparedExecutors.
     */
    @Expose
    @SerializedName("prepared_executors")
    @DatabaseField(columnName = "prepared_executors", persisterClass = PreparedExecutorsPersister.class)
    private List<PreparedExecutors> preparedExecutors;


    //超期多少小时结束任务
    @Expose
    @SerializedName("hours_over_end_at")
    @DatabaseField(columnName = "hours_over_end_at")
    private int hoursOverEndAt;

    //任务允许返工的次数
    @Expose
    @SerializedName("redo_count")
    @DatabaseField(columnName = "redo_count")
    private int redo_count;

    //任务对应的异常信息
    @Expose
    @SerializedName("exception_info")
    @DatabaseField(columnName = "exception_info", persisterClass = RepairPersister.class)
    private RepairInfo repairInfo;

    //工作确认：一人审核
    public static final int CHECK_MODE_ONE = 0;

    //是否异常
    public static final int IS_EXCEPTION = 1;

    /**
     * These strings equal the column names declared above, so queries can name columns without
     * repeating literals; OFFLINE_TIME is the column ORMLite derived from the offlineTime field
     * name.
     */
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String CHECKERS = "checkers";
    public static final String STATE = "state";
    public static final String LAST_EXECUTE_TIME = "last_execute_time";
    public static final String CUSTOMIZED = "customized";
    public static final String COLUMN_IS_EXCEPTION = "is_exception";
    public static final String IS_OVERDUE = "is_overdue";
    public static final String CHECK_MODE = "check_mode";
    public static final String LAST_REMINDER_TIME = "last_reminder_time";
    public static final String CURRENT_CHECKER_ID = "current_checker_id";
    public static final String ADDRESS_ID = "address_id";
    public static final String EXECUTOR_ID = "executor_id";
    public static final String OFFLINE_TIME = "offlineTime";

    /**
     * No-argument constructor, which ORMLite needs to create rows as objects and which Gson uses
     * before filling fields. Boolean.FALSE unboxes to false, so the print never runs; only the
     * reference to Hack remains in the code.
     */
    public DailyTask() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Rebuilds a task from a Parcel made by writeToParcel. A Parcel carries no field names, so
     * every read must match the type and position of its write; one shifted read misaligns every
     * field after it. The superclass reads its own part first.
     */
    protected DailyTask(Parcel in) {
        super(in);
        strategyId = in.readString();
        taskTemplateId = in.readString();
        transactionId = in.readString();
        sopStepOne = in.readParcelable(SopStep.class.getClassLoader());
        priorityLevelId = in.readString();
        priorityLevelName = in.readString();
        // A 0 byte marks a null priorityOrder and has no long after it; a 1 byte is followed by
        // the value, so bytes 1 then 42 rebuild priorityOrder as 42.
        if (in.readByte() == 0) {
            priorityOrder = null;
        } else {
            priorityOrder = in.readLong();
        }
        groupId = in.readString();
        taskName = in.readString();
        transactionDesc = in.readString();
        workload = in.readFloat();
        address_id = in.readString();
        address = in.readString();
        location = in.readString();
        isOverdue = in.readInt();
        isRedo = in.readInt();
        isException = in.readInt();
        state = in.readInt();
        offlineTime = in.readLong();
        executorId = in.readString();
        executorName = in.readString();
        // createTypedArrayList returns null when the writer passed a null list, so null lists
        // survive the round trip.
        checkers = in.createTypedArrayList(User.CREATOR);
        // Booleans travel as one byte, and any nonzero byte reads as true.
        needCheck = in.readByte() != 0;
        qualifiedStandard = in.readInt();
        checkMode = in.readInt();
        passCount = in.readInt();
        // Same presence-byte scheme as priorityOrder: 0 means null, 1 means a long follows.
        if (in.readByte() == 0) {
            startTime = null;
        } else {
            startTime = in.readLong();
        }
        endTime = in.readLong();
        lastReminderTime = in.readLong();
        lastExecuteTime = in.readLong();
        isTop = in.readInt();
        feedbacks = in.createTypedArrayList(Feedback.CREATOR);
        taskLog = in.createTypedArrayList(TaskLog.CREATOR);
        currentCheckerId = in.readLong();
        cycle = in.readInt();
        cycleDesc = in.readString();
        customized = in.readByte() != 0;
        // approveState arrives as an enum name or null; valueOf maps the name back and throws
        // IllegalArgumentException if ApproveState has no constant of that name.
        String typeString = in.readString();
        if (typeString != null) {
            approveState = ApproveState.valueOf(typeString);
        }
        selectiveChecked = in.readByte() != 0;
        isForException = in.readByte() != 0;
        // Memory-only flags are parceled as well, so a task handed between components keeps them
        // although the database does not.
        isForChecker = in.readByte() != 0;
        // readParcelable returns null when null was written, so an absent taskRemind, sopStepOne
        // or repairInfo stays null.
        taskRemind = in.readParcelable(TaskRemind.class.getClassLoader());
        isShowFinish = in.readByte() != 0;
        isShowUnClaimed = in.readByte() != 0;
        isUnRead = in.readByte() != 0;
        auditState = in.readInt();
        remark = in.readString();
        workShift = in.readByte() != 0;
        preparedExecutors = in.createTypedArrayList(PreparedExecutors.CREATOR);
        hoursOverEndAt = in.readInt();
        redo_count = in.readInt();
        repairInfo = in.readParcelable(RepairInfo.class.getClassLoader());
    }

    /**
     * Writes superclass state, then every field in the exact order the Parcel constructor reads
     * them; a new field has to be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(strategyId);
        dest.writeString(taskTemplateId);
        dest.writeString(transactionId);
        dest.writeParcelable(sopStepOne, flags);
        dest.writeString(priorityLevelId);
        dest.writeString(priorityLevelName);
        // writeLong cannot take null, so a presence byte comes first: 0 alone for null, or 1
        // followed by the value.
        if (priorityOrder == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(priorityOrder);
        }
        dest.writeString(groupId);
        dest.writeString(taskName);
        dest.writeString(transactionDesc);
        dest.writeFloat(workload);
        dest.writeString(address_id);
        dest.writeString(address);
        dest.writeString(location);
        dest.writeInt(isOverdue);
        dest.writeInt(isRedo);
        dest.writeInt(isException);
        dest.writeInt(state);
        dest.writeLong(offlineTime);
        dest.writeString(executorId);
        dest.writeString(executorName);
        dest.writeTypedList(checkers);
        // Booleans become a byte of 1 or 0.
        dest.writeByte((byte) (needCheck ? 1 : 0));
        dest.writeInt(qualifiedStandard);
        dest.writeInt(checkMode);
        dest.writeInt(passCount);
        if (startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startTime);
        }
        dest.writeLong(endTime);
        dest.writeLong(lastReminderTime);
        dest.writeLong(lastExecuteTime);
        dest.writeInt(isTop);
        dest.writeTypedList(feedbacks);
        dest.writeTypedList(taskLog);
        dest.writeLong(currentCheckerId);
        dest.writeInt(cycle);
        dest.writeString(cycleDesc);
        dest.writeByte((byte) (customized ? 1 : 0));
        // The enum goes out as its name string, or as null, which the reader turns back with
        // valueOf.
        dest.writeString(approveState == null ? null : approveState.name());
        dest.writeByte((byte) (selectiveChecked ? 1 : 0));
        dest.writeByte((byte) (isForException ? 1 : 0));
        dest.writeByte((byte) (isForChecker ? 1 : 0));
        dest.writeParcelable(taskRemind, flags);
        dest.writeByte((byte) (isShowFinish ? 1 : 0));
        dest.writeByte((byte) (isShowUnClaimed ? 1 : 0));
        dest.writeByte((byte) (isUnRead ? 1 : 0));
        dest.writeInt(auditState);
        dest.writeString(remark);
        dest.writeByte((byte) (workShift ? 1 : 0));
        dest.writeTypedList(preparedExecutors);
        dest.writeInt(hoursOverEndAt);
        dest.writeInt(redo_count);
        dest.writeParcelable(repairInfo, flags);
    }

    /**
     * Android looks up this static field to rebuild DailyTask objects; createFromParcel hands off
     * to the Parcel constructor and newArray returns an array of nulls.
     */
    public static final Creator<DailyTask> CREATOR = new Creator<DailyTask>() {
        {
            // Boolean.FALSE unboxes to false, so this initializer never prints; it only holds a
            // reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public DailyTask createFromParcel(Parcel in) {
            return new DailyTask(in);
        }

        @Override
        public DailyTask[] newArray(int size) {
            return new DailyTask[size];
        }
    };

    public boolean isSelectiveChecked() {
        return selectiveChecked;
    }

    public void setSelectiveChecked(boolean selectiveChecked) {
        this.selectiveChecked = selectiveChecked;
    }

    public boolean isForException() {
        return isForException;
    }

    public void setForException(boolean forException) {
        isForException = forException;
    }

    public boolean isCustomized() {
        return customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public ApproveState getApproveState() {
        return approveState;
    }

    public void setApproveState(ApproveState approveState) {
        this.approveState = approveState;
    }

    /**
     * 周期描述
     * */
    public String getCycleDesc() {
        return cycleDesc;
    }

    public void setCycleDesc(String cycleDesc) {
        this.cycleDesc = cycleDesc;
    }

    /**
     * 周期
     * */
    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public long getCurrentCheckerId() {
        return currentCheckerId;
    }

    public void setCurrentCheckerId(long currentCheckerId) {
        this.currentCheckerId = currentCheckerId;
    }

    public boolean isShowUnClaimed() {
        return isShowUnClaimed;
    }

    public void setShowUnClaimed(boolean showUnClaimed) {
        isShowUnClaimed = showUnClaimed;
    }

    public boolean isShowFinish() {
        return isShowFinish;
    }

    public void setShowFinish(boolean showFinish) {
        isShowFinish = showFinish;
    }

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public boolean isUnRead() {
        return isUnRead;
    }

    public long getLastReminderTime() {
        return lastReminderTime;
    }

    public void setLastReminderTime(long lastReminderTime) {
        this.lastReminderTime = lastReminderTime;
    }


    public void setUnRead(boolean unRead) {
        isUnRead = unRead;
    }

    public TaskRemind getTaskRemind() {
        return taskRemind;
    }

    public void setTaskRemind(TaskRemind taskRemind) {
        this.taskRemind = taskRemind;
    }

    public boolean isForChecker() {
        return isForChecker;
    }

    public void setForChecker(boolean forChecker) {
        isForChecker = forChecker;
    }

    public List<TaskLog> getTaskLog() {
        return taskLog;
    }

    public void setTaskLog(List<TaskLog> taskLog) {
        this.taskLog = taskLog;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public long getLastExecuteTime() {
        return lastExecuteTime;
    }

    public void setLastExecuteTime(long lastExecuteTime) {
        this.lastExecuteTime = lastExecuteTime;
    }

    /**
     * May return null, since startTime is a boxed Long with no default.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * Primitive overload that boxes the value; a literal null argument selects the Long overload
     * above instead.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * endTime is primitive, so this boxes it and never returns null; an unset task reads 0.
     */
    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The Long is unboxed into the primitive field, so passing null throws NullPointerException.
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getTaskTemplateId() {
        return taskTemplateId;
    }

    public void setTaskTemplateId(String taskTemplateId) {
        this.taskTemplateId = taskTemplateId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPriorityLevelId() {
        return priorityLevelId;
    }

    public void setPriorityLevelId(String priorityLevelId) {
        this.priorityLevelId = priorityLevelId;
    }

    public int getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(int isOverdue) {
        this.isOverdue = isOverdue;
    }

    public int getIsRedo() {
        return isRedo;
    }

    public void setIsRedo(int isRedo) {
        this.isRedo = isRedo;
    }

    public int getIsException() {
        return isException;
    }

    public void setIsException(int isException) {
        this.isException = isException;
    }

    /**
     * Returns one of the STATE_* codes, from STATE_WAIT_UNCLAIMED (-1) to STATE_TERMINATION (4).
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(long offlineTime) {
        this.offlineTime = offlineTime;
    }

    /**
     * 状态：待认领 -1，待办 0，已完成 1，合格 2,，不合格 3，废弃 4
     */
    public static final int STATE_WAIT_UNCLAIMED = -1;
    public static final int STATE_WAIT_DO = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_QUALIFIED = 2;
    public static final int STATE_UNQUALIFIED = 3;
    public static final int STATE_TERMINATION = 4;  //废弃状态

    //超期状态
    public static final int IS_OVERDUE_NORMAL = 0;
    /**
     * Values of isOverdue alongside IS_OVERDUE_NORMAL.
     */
    public static final int IS_OVERDUE_YET = 1;
    public static final int IS_OVERDUE_ABSOLUTION = 2;
    /**
     * Value of isRedo that marks a task as a redo.
     */
    public static final  int IS_REDO = 1;

    public List<User> getCheckers() {
        return checkers;
    }

    public void setCheckers(List<User> checkers) {
        this.checkers = checkers;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public int getQualifiedStandard() {
        return qualifiedStandard;
    }

    public void setQualifiedStandard(int qualifiedStandard) {
        this.qualifiedStandard = qualifiedStandard;
    }

    /**
     * CHECK_MODE_ONE (0) is the one-person audit mode.
     */
    public int getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public int getPassCount() {
        return passCount;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    public List<Feedback> getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(List<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
    }

    public SopStep getSopStepOne() {
        return sopStepOne;
    }

    public void setSopStepOne(SopStep sopStepOne) {
        this.sopStepOne = sopStepOne;
    }

    public String getPriorityLevelName() {
        return priorityLevelName;
    }

    public void setPriorityLevelName(String priorityLevelName) {
        this.priorityLevelName = priorityLevelName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public float getWorkload() {
        return workload;
    }

    public void setWorkload(float workload) {
        this.workload = workload;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getExecutorId() {
        return executorId;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public String getExecutorName() {
        return executorName;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTransactionDesc() {
        return transactionDesc;
    }

    public void setTransactionDesc(String transactionDesc) {
        this.transactionDesc = transactionDesc;
    }

    public Long getPriorityOrder() {
        return priorityOrder;
    }

    public void setPriorityOrder(Long priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Orders by endTime ascending: getEndTime() boxes this task's value and another.endTime is
     * boxed for Long.compareTo, so a task ending at 100 sorts before one ending at 200 (negative
     * result) and equal end times return 0. Neither side can be null, because endTime is
     * primitive.
     */
    @Override
    public int compareTo(DailyTask another) {
        return getEndTime().compareTo(another.endTime);
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    /**
     * Reports no special contents, so the Parcel is treated as plain data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same field as isWorkShift(); both accessors exist for callers of either name.
     */
    public boolean getWorkShift() {
        return workShift;
    }

    public void setWorkShift(boolean workShift) {
        this.workShift = workShift;
    }

    public List<PreparedExecutors>  getPreparedExecutors() {
        return preparedExecutors;
    }

    public void setPreparedExecutors(List<PreparedExecutors> preparedExecutors) {
        this.preparedExecutors = preparedExecutors;
    }

    public int getHoursOverEndAt() {
        return hoursOverEndAt;
    }

    public void setHoursOverEndAt(int hoursOverEndAt) {
        this.hoursOverEndAt = hoursOverEndAt;
    }

    public int getRedo_count() {
        return redo_count;
    }

    public void setRedo_count(int redo_count) {
        this.redo_count = redo_count;
    }

    public boolean isWorkShift() {
        return workShift;
    }

    /**
     * Stored through RepairPersister and parceled last as a nested Parcelable, so it may be null
     * after either path.
     */
    public RepairInfo getRepairInfo() {
        return repairInfo;
    }

    public void setRepairInfo(RepairInfo repairInfo) {
        this.repairInfo = repairInfo;
    }
}
