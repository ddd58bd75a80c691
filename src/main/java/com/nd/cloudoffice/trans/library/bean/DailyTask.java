/*
 * Represents one task record whose fields move through three formats. Gson and Jackson read and
 * write it as JSON under the snake_case keys in the paired annotations. ORMLite stores it as a row
 * of table t_task, and the custom persister classes turn each list and the SOP step into a single
 * column. Parcelable copies it between Android components. The int constants give meaning to the
 * state, overdue, redo, exception and check-mode fields, compareTo orders tasks by end time, and
 * the Parcel writer and reader must visit the fields in exactly the same order.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.cloudoffice.trans.library.ormpersister.FeedbackPersister;
import com.nd.cloudoffice.trans.library.ormpersister.PreparedExecutorsPersister;
import com.nd.cloudoffice.trans.library.ormpersister.SopStepDataPersister;
import com.nd.cloudoffice.trans.library.ormpersister.TaskLogPersister;
import com.nd.cloudoffice.trans.library.ormpersister.UserDataPersister;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * Base-class fields come from BaseSyncModel and are flattened before this class's own fields.
 * Comparable lets a list of tasks be sorted by end time.
 */
@DatabaseTable(tableName = "t_task")
public class DailyTask extends BaseSyncModel implements Comparable<DailyTask>, Parcelable {
    /**
     * 状态：待领取
     */
    public static final int STATE_WAIT_UNCLAIMED = -1;
    /**
     * 状态：待办理
     */
    public static final int STATE_WAIT_DO = 0;
    /**
     * 状态：已完成
     */
    public static final int STATE_FINISH = 1;
    /**
     * 状态：合格
     */
    public static final int STATE_QUALIFIED = 2;
    /**
     * 状态：不合格
     */
    public static final int STATE_UNQUALIFIED = 3;
    /**
     * 状态： 已终止
     */
    public static final int STATE_TERMINATION = 4;
    /**
     * 是否逾期: 在规定时间内正常完成
     */
    public static final int IS_OVERDUE_NORMAL = 0;
    /**
     * 是否逾期:逾期完成
     */
    public static final int IS_OVERDUE_YET = 1;
    /**
     * 是否逾期: 已豁免
     */
    public static final int IS_OVERDUE_ABSOLUTION = 2;
    /**
     * 是否返工
     */
    public static final int IS_REDO = 1;
    /**
     * 是否异常
     */
    public static final int IS_EXCEPTION = 1;

    /**
     * 检查模式:0 单人检查
     */
    public static final int CHECK_MODE_ONE = 0;

    /**
     * 是否逾期
     */
    public static final String IS_OVERDUE = "is_overdue";
    /**
     * 是否异常
     */
    public static final String COLUMN_IS_EXCEPTION = "is_exception";
    /**
     * 任务状态
     */
    public static final String STATE = "state";
    /**
     * 员工的最后一次执行时间和任务执行成功的最后一次时间
     */
    public static final String LAST_EXECUTE_TIME = "last_execute_time";
    /**
     * 最后一次提醒时间
     */
    public static final String LAST_REMINDER_TIME = "last_reminder_time";
    /**
     * 离线上传时间
     */
    public static final String OFFLINE_TIME = "offline_feedback_time";
    /**
     * From CHECKERS through CUSTOMIZED, each string equals the columnName given to a field below,
     * such as "checkers" on checkers and "end_time" on endTime. A renamed column must be changed
     * in both places.
     */
    public static final String CHECKERS = "checkers";
    public static final String CHECK_MODE = "check_mode";
    public static final String ADDRESS_ID = "address_id";
    public static final String EXECUTOR_ID = "executor_id";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String CUSTOMIZED = "customized";
    public static final String VERSION = "version";

    /**
     * Fixes the Java serialization stream identifier; a stream written under a different value
     * fails to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2371874498896218428L;

    /**
     * 模板ID
     */
    @JsonProperty("strategy_id")
    @SerializedName("strategy_id")
    @DatabaseField(columnName = "strategy_id")
    private String strategyId;
    /**
     * 作业单ID
     */
    @JsonProperty("task_template_id")
    @SerializedName("task_template_id")
    @DatabaseField(columnName = "task_template_id")
    private String taskTemplateId;
    /**
     * 事务ID
     */
    @JsonProperty("transaction_id")
    @SerializedName("transaction_id")
    @DatabaseField(columnName = "transaction_id")
    private String transactionId;

    /**
     * SOP作业指导
     */
    @JsonProperty("sop_instructions_step_one")
    @SerializedName("sop_instructions_step_one")
    @DatabaseField(columnName = "sop_instructions_step_one", persisterClass = SopStepDataPersister.class)
    private SopStep sopStepOne;

    /**
     * 优先级ID
     */
    @JsonProperty("priority_level_id")
    @SerializedName("priority_level_id")
    @DatabaseField(columnName = "priority_level_id")
    private String priorityLevelId;
    /**
     * 优先级名称
     */
    @JsonProperty("priority_level")
    @SerializedName("priority_level")
    @DatabaseField(columnName = "priority_level")
    private String priorityLevelName;
    /**
     * 优先级排序
     */
    @JsonProperty("priority_order")
    @SerializedName("priority_order")
    @DatabaseField(columnName = "priority_order")
    private Long priorityOrder;

    /**
     * 事务组ID
     */
    @JsonProperty("group_id")
    @SerializedName("group_id")
    @DatabaseField(columnName = "group_id")
    private String groupId;

    /**
     * 任务名称
     */
    @JsonProperty("task_name")
    @SerializedName("task_name")
    @DatabaseField(columnName = "task_name")
    private String taskName;

    /**
     * 事务描述
     */
    @JsonProperty("transaction_desc")
    @SerializedName("transaction_desc")
    @DatabaseField(columnName = "transaction_desc")
    private String transactionDesc;

    /**
     * 工作量
     */
    @JsonProperty("workload")
    @SerializedName("workload")
    @DatabaseField(columnName = "workload")
    private float workload;

    /**
     * 任务位置ID
     */
    @JsonProperty("address_id")
    @SerializedName("address_id")
    @DatabaseField(columnName = "address_id")
    private String address_id;

    /**
     * 任务位置
     */
    @JsonProperty("address")
    @SerializedName("address")
    @DatabaseField(columnName = "address")
    private String address;

    /**
     * 经纬度
     */
    @JsonProperty("location")
    @SerializedName("location")
    @DatabaseField(columnName = "location")
    private String location;

    /**
     * 是否逾期完成
     */
    @JsonProperty("is_overdue")
    @SerializedName("is_overdue")
    @DatabaseField(columnName = "is_overdue")
    private int isOverdue;

    /**
     * 是否返工
     */
    @JsonProperty("is_redo")
    @SerializedName("is_redo")
    @DatabaseField(columnName = "is_redo")
    private int isRedo;

    /**
     * 是否异常
     */
    @JsonProperty("is_exception")
    @SerializedName("is_exception")
    @DatabaseField(columnName = "is_exception")
    private int isException;

    /**
     * 任务状态
     */
    @JsonProperty("state")
    @SerializedName("state")
    @DatabaseField
    private int state;


    /**
     * 离线上传时间
     */
    @JsonProperty("offline_feedback_time")
    @SerializedName("offline_feedback_time")
    @DatabaseField
    private long offlineTime;

    /**
     * 作业执行人ID
     */
    @JsonProperty("executor_id")
    @SerializedName("executor_id")
    @DatabaseField(columnName = "executor_id")
    private String executorId;

    /**
     * 作业执行人姓名
     */
    @JsonProperty("executor_name")
    @SerializedName("executor_name")
    @DatabaseField(columnName = "executor_name")
    private String executorName;

    /**
     * 责任人
     */
    @JsonProperty("checkers")
    @SerializedName("checkers")
    @DatabaseField(columnName = "checkers", persisterClass = UserDataPersister.class)
    private List<User> checkers;

    /**
     * 是否需要检查
     */
    @JsonProperty("need_check")
    @SerializedName("need_check")
    @DatabaseField(columnName = "need_check")
    private boolean needCheck;

    /**
     * 合格评分
     */
    @JsonProperty("qualified_standard")
    @SerializedName("qualified_standard")
    @DatabaseField(columnName = "qualified_standard")
    private int qualifiedStandard;

    /**
     * 检查模式
     */
    @JsonProperty("check_mode")
    @SerializedName("check_mode")
    @DatabaseField(columnName = "check_mode")
    private int checkMode;

    /**
     * 通过个数
     */
    @JsonProperty("pass_count")
    @SerializedName("pass_count")
    @DatabaseField(columnName = "pass_count")
    private int passCount;

    /**
     * 开始时间
     */
    @SerializedName("start_time")
    @JsonProperty("start_time")
    @DatabaseField(columnName = "start_time")
    private Long startTime;
    /**
     * 结束时间
     */
    @SerializedName("end_time")
    @JsonProperty("end_time")
    @DatabaseField(columnName = "end_time")
    private long endTime;
    /**
     * 最后一次提醒时间 此时间，根据响应的提醒设置，进行提醒，
     */
    @SerializedName("last_reminder_time")
    @JsonProperty("last_reminder_time")
    @DatabaseField(columnName = "last_reminder_time")
    private long lastReminderTime;
    /**
     * 员工的最后一次执行时间和任务执行成功的最后一次 时间，客户端不要对这个时间进行判断
     */
    @SerializedName("last_execute_time")
    @JsonProperty("last_execute_time")
    @DatabaseField(columnName = "last_execute_time")
    private long lastExecuteTime;

    /**
     * 任务是否置顶
     */
    @SerializedName("is_top")
    @JsonProperty("is_top")
    @DatabaseField(columnName = "is_top")
    private int isTop;

    /**
     * 反馈列表
     */
    @JsonProperty("feedback")
    @SerializedName("feedback")
    @DatabaseField(columnName = "feedback", persisterClass = FeedbackPersister.class)
    private List<Feedback> feedbacks;
    /**
     * 任务操作更新记录
     */
    @SerializedName("task_log")
    @JsonProperty("task_log")
    @DatabaseField(columnName = "task_log", persisterClass = TaskLogPersister.class)
    private List<TaskLog> taskLog;

    /**
     * 当前的责任人ID
     */
    @SerializedName("current_checker_id")
    @JsonProperty("current_checker_id")
    @DatabaseField(columnName = "current_checker_id")
    private long currentCheckerId;

    /**
     * 任务执行周期类型
     */
    @DatabaseField(columnName = "cycle")
    private int cycle;
    /**
     * 任务执行周期的描述
     */
    @JsonProperty("cycle_desc")
    @SerializedName("cycle_desc")
    @DatabaseField(columnName = "cycle_desc")
    private String cycleDesc;

    /**
     * 手机端创建的重复的任务忘记
     */
    @SerializedName("customized")
    @JsonProperty("customized")
    @DatabaseField(columnName = "customized")
    private boolean customized;
    /**
     * 审批状态
     */
    @JsonProperty("approve_state")
    @SerializedName("approve_state")
    @DatabaseField(columnName = "approve_state")
    private ApproveState approveState;

    /**
     * 自选显示
     */
    @JsonProperty("selective_checked")
    @SerializedName("selective_checked")
    @DatabaseField(columnName = "selective_checked")
    private boolean selectiveChecked;

    /**
     * 标记异常等提醒
     */
    @JsonProperty("is_for_exception")
    @SerializedName("is_for_exception")
    @DatabaseField(columnName = "is_for_exception")
    private boolean isForException;

    /**
     * 用来标识已经分配为责任人，还未完成
     */
    private boolean isForChecker;

    /**
     * 任务提醒
     */
    private TaskRemind taskRemind;

    /**
     * 已完成标识
     */
    private boolean isShowFinish;
    /**
     * 待领取标识
     */
    private boolean isShowUnClaimed;
    /**
     * 未读标识
     */
    @JsonProperty("is_unread")
    private boolean isUnRead;
    /**
     * 审核状态
     */
    @JsonProperty("audit_state")
    @DatabaseField(columnName = "audit_state")
    private int auditState;
    /**
     * 备注
     */
    @JsonProperty("remark")
    @SerializedName("remark")
    @DatabaseField(columnName = "remark")
    private String remark;
    /**
     * 是否轮班
     */
    @JsonProperty("work_shift")
    @SerializedName("work_shift")
    @DatabaseField(columnName = "work_shift")
    private boolean workShift;
    /**
     * 预定人
     */
    @JsonProperty("prepared_executors")
    @SerializedName("prepared_executors")
    @DatabaseField(columnName = "prepared_executors", persisterClass = PreparedExecutorsPersister.class)
    private List<PreparedExecutors> preparedExecutors;
    /**
     * 超出多少个小时，算超时
     */
    @JsonProperty("hours_over_end_at")
    @SerializedName("hours_over_end_at")
    @DatabaseField(columnName = "hours_over_end_at")
    private int hoursOverEndAt;
    /**
     * 返工次数
     */
    @JsonProperty("redo_count")
    @SerializedName("redo_count")
    @DatabaseField(columnName = "redo_count")
    private int redo_count;

    /**
     * No-arg constructor, which ORMLite needs to build rows. Every int field starts at 0, so a
     * task whose state was never set reads as STATE_WAIT_DO, not STATE_WAIT_UNCLAIMED. For the
     * same reason isOverdue starts as IS_OVERDUE_NORMAL and checkMode as CHECK_MODE_ONE.
     */
    public DailyTask() {
        // Boolean.FALSE unboxes to false, so this branch never runs and nothing is printed; it
        // only keeps a reference to Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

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

    public String getCycleDesc() {
        return cycleDesc;
    }

    public void setCycleDesc(String cycleDesc) {
        this.cycleDesc = cycleDesc;
    }

    /**
     * cycle has a database column but no JSON key annotation, unlike cycleDesc, so JSON uses the
     * field's own name for it.
     */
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

    /**
     * isShowUnClaimed has no database column and no JSON key annotation. It survives a Parcel copy
     * but is lost when the task is saved and reloaded through ORMLite.
     */
    public boolean isShowUnClaimed() {
        return isShowUnClaimed;
    }

    public void setShowUnClaimed(boolean showUnClaimed) {
        isShowUnClaimed = showUnClaimed;
    }

    /**
     * isShowFinish, like isShowUnClaimed, is carried only through the Parcel.
     */
    public boolean isShowFinish() {
        return isShowFinish;
    }

    public void setShowFinish(boolean showFinish) {
        isShowFinish = showFinish;
    }

    /**
     * Only Jackson is given the audit_state key here; the field has no Gson SerializedName, while
     * the database column is audit_state.
     */
    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    /**
     * isUnRead has a Jackson key but no database column, so the flag survives JSON and Parcel
     * copies but not the t_task table.
     */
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

    /**
     * taskRemind is not stored in t_task; within this class it is kept only through the Parcel,
     * via writeParcelable.
     */
    public TaskRemind getTaskRemind() {
        return taskRemind;
    }

    public void setTaskRemind(TaskRemind taskRemind) {
        this.taskRemind = taskRemind;
    }

    /**
     * isForChecker has no column and no JSON key, so only a Parcel copy keeps it.
     */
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

    /**
     * The raw int is stored unchanged; no other value is given a name in this class.
     */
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
     * startTime is a boxed Long and may be null. The Parcel code keeps null distinct from 0 by
     * writing a flag byte first.
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * Accepts null and stores it as is.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * Calls with a primitive argument pick this overload, and the value is boxed into the Long
     * field.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Boxes the primitive endTime, so the result is never null and is 0 when no end time was set.
     * compareTo relies on this to call compareTo on it.
     */
    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The argument is unboxed into the primitive field, so it must not be null.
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

    /**
     * Expected values are IS_OVERDUE_NORMAL 0, IS_OVERDUE_YET 1 and IS_OVERDUE_ABSOLUTION 2. The
     * default 0 means a freshly built task counts as finished on time.
     */
    public int getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(int isOverdue) {
        this.isOverdue = isOverdue;
    }

    /**
     * IS_REDO names 1 as the redo value, and this class names no other.
     */
    public int getIsRedo() {
        return isRedo;
    }

    public void setIsRedo(int isRedo) {
        this.isRedo = isRedo;
    }

    /**
     * IS_EXCEPTION names 1 as the exception value, which is the same number as IS_REDO but a
     * different column.
     */
    public int getIsException() {
        return isException;
    }

    public void setIsException(int isException) {
        this.isException = isException;
    }

    /**
     * Codes run from STATE_WAIT_UNCLAIMED -1 through STATE_TERMINATION 4. setState stores any int
     * without checking it against this range.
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
     * Returns the field itself, not a copy, so changes the caller makes to the list change this
     * task. The list is stored in a single checkers column through UserDataPersister.
     */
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
     * CHECK_MODE_ONE 0 is the only mode this class names.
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

    /**
     * Returns the same list the task holds. FeedbackPersister packs it into the feedback column.
     */
    public List<Feedback> getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(List<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
    }


    /**
     * SopStepDataPersister stores this step in the sop_instructions_step_one column, and the
     * Parcel code writes it with writeParcelable.
     */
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

    /**
     * The field is stored in the address_id column, the same string as ADDRESS_ID.
     */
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

    /**
     * May return null. The Parcel code then writes only a 0 flag byte and no long.
     */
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
     * 按结束时间排序
     */
    @Override
    public int compareTo(DailyTask another) {
        // Orders tasks ascending by end time. For example, with this task ending at 100 and
        // another at 200, the result is negative, so this task sorts first; equal end times give
        // 0. The argument must not be null, because its endTime is read directly.
        return getEndTime().compareTo(another.endTime);
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }


    @Override
    public int describeContents() {
        // Returns 0 because the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields go first; the Parcel constructor calls super(in) before reading
        // anything, so both sides stay aligned.
        super.writeToParcel(dest, flags);
        dest.writeString(this.strategyId);
        dest.writeString(this.taskTemplateId);
        dest.writeString(this.transactionId);
        // writeParcelable writes the object's class name and then its content, and also accepts
        // null, which readParcelable turns back into null.
        dest.writeParcelable(this.sopStepOne, flags);
        dest.writeString(this.priorityLevelId);
        dest.writeString(this.priorityLevelName);
        // A flag byte marks whether a long follows. For example, priorityOrder 5 is written as
        // byte 1 then long 5, while null is written as a single byte 0 with no long.
        if (this.priorityOrder == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.priorityOrder);
        }
        dest.writeString(this.groupId);
        dest.writeString(this.taskName);
        dest.writeString(this.transactionDesc);
        // workload is a float and must be read back with readFloat, not readInt or readLong.
        dest.writeFloat(this.workload);
        dest.writeString(this.address_id);
        dest.writeString(this.address);
        dest.writeString(this.location);
        dest.writeInt(this.isOverdue);
        dest.writeInt(this.isRedo);
        dest.writeInt(this.isException);
        dest.writeInt(this.state);
        dest.writeLong(this.offlineTime);
        dest.writeString(this.executorId);
        dest.writeString(this.executorName);
        // writeTypedList writes -1 for a null list, and createTypedArrayList on the reading side
        // returns null for it, so a missing checkers list stays null.
        dest.writeTypedList(this.checkers);
        // Booleans go out as one byte, 1 for true and 0 for false, and are read back with != 0.
        dest.writeByte((byte) (this.needCheck ? 1 : 0));
        dest.writeInt(this.qualifiedStandard);
        dest.writeInt(this.checkMode);
        dest.writeInt(this.passCount);
        // Same flag-then-value pattern as priorityOrder, because startTime is the nullable Long.
        if (this.startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.startTime);
        }
        // endTime is a primitive, so it is always written with no flag byte.
        dest.writeLong(this.endTime);
        dest.writeLong(this.lastReminderTime);
        dest.writeLong(this.lastExecuteTime);
        dest.writeInt(this.isTop);
        dest.writeTypedList(this.feedbacks);
        dest.writeTypedList(this.taskLog);
        dest.writeLong(this.currentCheckerId);
        dest.writeInt(this.cycle);
        dest.writeString(this.cycleDesc);
        dest.writeByte((byte) (this.customized ? 1 : 0));
        // approveState, like taskRemind below, goes through writeParcelable and may be null.
        dest.writeParcelable(this.approveState, flags);
        dest.writeByte((byte) (this.selectiveChecked ? 1 : 0));
        dest.writeByte((byte) (this.isForException ? 1 : 0));
        // From here the fields with no database column, such as isForChecker, taskRemind and the
        // display flags, are still written so a Parcel copy keeps them.
        dest.writeByte((byte) (this.isForChecker ? 1 : 0));
        dest.writeParcelable(this.taskRemind, flags);
        dest.writeByte((byte) (this.isShowFinish ? 1 : 0));
        dest.writeByte((byte) (this.isShowUnClaimed ? 1 : 0));
        dest.writeByte((byte) (this.isUnRead ? 1 : 0));
        dest.writeInt(this.auditState);
        dest.writeString(this.remark);
        dest.writeByte((byte) (this.workShift ? 1 : 0));
        // The same null handling as the other typed lists applies here, -1 when the list is null.
        dest.writeTypedList(this.preparedExecutors);
        dest.writeInt(this.hoursOverEndAt);
        // Last field written. A new field must be added at the same position here and in the
        // Parcel constructor, or every later read shifts.
        dest.writeInt(this.redo_count);
    }

    /**
     * Rebuilds a task from a Parcel by reading the fields in exactly the order writeToParcel wrote
     * them. A mismatch in order or type would shift every later read.
     */
    protected DailyTask(Parcel in) {
        super(in);
        this.strategyId = in.readString();
        this.taskTemplateId = in.readString();
        this.transactionId = in.readString();
        // Passes SopStep's class loader so readParcelable can load the class named in the stream.
        this.sopStepOne = in.readParcelable(SopStep.class.getClassLoader());
        this.priorityLevelId = in.readString();
        this.priorityLevelName = in.readString();
        // Reads the flag byte first; 0 means the writer had null and wrote no long.
        if (in.readByte() == 0) {
            this.priorityOrder = null;
        } else {
            this.priorityOrder = in.readLong();
        }
        this.groupId = in.readString();
        this.taskName = in.readString();
        this.transactionDesc = in.readString();
        this.workload = in.readFloat();
        this.address_id = in.readString();
        this.address = in.readString();
        this.location = in.readString();
        this.isOverdue = in.readInt();
        this.isRedo = in.readInt();
        this.isException = in.readInt();
        this.state = in.readInt();
        this.offlineTime = in.readLong();
        this.executorId = in.readString();
        this.executorName = in.readString();
        // User.CREATOR builds each element; this must match the writeTypedList call on the same
        // field.
        this.checkers = in.createTypedArrayList(User.CREATOR);
        this.needCheck = in.readByte() != 0;
        this.qualifiedStandard = in.readInt();
        this.checkMode = in.readInt();
        this.passCount = in.readInt();
        // Same flag check for the nullable startTime.
        if (in.readByte() == 0) {
            this.startTime = null;
        } else {
            this.startTime = in.readLong();
        }
        // Read with no flag, matching the primitive endTime writer.
        this.endTime = in.readLong();
        this.lastReminderTime = in.readLong();
        this.lastExecuteTime = in.readLong();
        this.isTop = in.readInt();
        this.feedbacks = in.createTypedArrayList(Feedback.CREATOR);
        this.taskLog = in.createTypedArrayList(TaskLog.CREATOR);
        this.currentCheckerId = in.readLong();
        this.cycle = in.readInt();
        this.cycleDesc = in.readString();
        this.customized = in.readByte() != 0;
        // ApproveState's class loader is passed so the stored class name can be resolved, and a
        // null written value comes back as null.
        this.approveState = in.readParcelable(ApproveState.class.getClassLoader());
        this.selectiveChecked = in.readByte() != 0;
        this.isForException = in.readByte() != 0;
        this.isForChecker = in.readByte() != 0;
        // Read with TaskRemind's class loader, in the same slot writeToParcel used for it.
        this.taskRemind = in.readParcelable(TaskRemind.class.getClassLoader());
        this.isShowFinish = in.readByte() != 0;
        this.isShowUnClaimed = in.readByte() != 0;
        this.isUnRead = in.readByte() != 0;
        this.auditState = in.readInt();
        this.remark = in.readString();
        this.workShift = in.readByte() != 0;
        // PreparedExecutors.CREATOR builds each element, matching writeTypedList.
        this.preparedExecutors = in.createTypedArrayList(PreparedExecutors.CREATOR);
        this.hoursOverEndAt = in.readInt();
        // Final read, which must stay paired with the last writeInt in writeToParcel.
        this.redo_count = in.readInt();
    }

    /**
     * Android looks up this public static field, which must be named CREATOR, to rebuild DailyTask
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<DailyTask> CREATOR = new Parcelable.Creator<DailyTask>() {
        {
            // The same never-taken branch as in the no-arg constructor, run once when this
            // anonymous creator is built.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public DailyTask createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the base-class fields and
            // then this class's fields.
            return new DailyTask(source);
        }

        @Override
        public DailyTask[] newArray(int size) {
            // Returns an array of the given size with every entry null.
            return new DailyTask[size];
        }
    };

    /**
     * The boolean getter is named get rather than is, unlike isCustomized and isNeedCheck.
     */
    public boolean getWorkShift() {
        return workShift;
    }

    public void setWorkShift(boolean workShift) {
        this.workShift = workShift;
    }

    /**
     * Returns the held list itself, which is stored in one column through
     * PreparedExecutorsPersister.
     */
    public List<PreparedExecutors> getPreparedExecutors() {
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

    /**
     * redo_count is stored in the redo_count column and sits apart from isRedo, which only flags a
     * redo.
     */
    public int getRedo_count() {
        return redo_count;
    }

    public void setRedo_count(int redo_count) {
        this.redo_count = redo_count;
    }
}
