/*
 * Holds one spot-check record for a task instance. It carries ids for the record, group,
 * transaction and task instance, the task name, the executor's id and name, a selectively-checked
 * flag with its check id, result, star and redo ints, a description, a work-shift flag, four
 * timestamps and a tenant. Gson fills it from snake_case keys, and when parcelled the two booleans
 * travel as single bytes. Unlike the other Parcelable beans here it extends no base class, so its
 * parcel holds only its own nineteen fields, written and read in declaration order.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpotCheckItem implements Parcelable{


    /**
     * id : 1
     * group_id : 66efb1ddf.
     * transaction_id : r.
     * task_instance_id : iZpVCjL.
     * task_name : snoc minim
     * executor_id : ice
     * executor_name : in
     * selective_checked : false
     * selective_check_id : id
     * result : -1000159055
     * star : -200291937
     * redo : 846186075
     * desc : desc
     * work_shift : true
     * start_time : 88575072
     * end_time : 1794810570
     * create_time : 377102437
     * update_time : 1018012320
     * tenant : 43482764
     */
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * The getters hand back these String ids as-is, null included, unlike the empty-string getters
     * of DentryInfo and RepairInfo.
     */
    @Expose
    @SerializedName("group_id")
    private String groupId;
    @Expose
    @SerializedName("transaction_id")
    private String transactionId;
    @Expose
    @SerializedName("task_instance_id")
    private String taskInstanceId;
    @Expose
    @SerializedName("task_name")
    private String taskName;
    @Expose
    @SerializedName("executor_id")
    private String executorId;
    @Expose
    @SerializedName("executor_name")
    private String executorName;
    /**
     * Sent through the parcel as one byte, 1 for true and 0 for false; on reading, any nonzero
     * byte counts as true.
     */
    @Expose
    @SerializedName("selective_checked")
    private boolean selectiveChecked;
    @Expose
    @SerializedName("selective_check_id")
    private String selectiveCheckId;
    /**
     * result, star and redo are plain ints with no range checked here, and each reads 0 when never
     * set.
     */
    @Expose
    @SerializedName("result")
    private int result;
    @Expose
    @SerializedName("star")
    private int star;
    @Expose
    @SerializedName("redo")
    private int redo;
    @Expose
    @SerializedName("desc")
    private String desc;
    @Expose
    @SerializedName("work_shift")
    private boolean workShift;
    /**
     * The four time fields are longs copied unchanged: the class neither converts units nor checks
     * that endTime follows startTime.
     */
    @Expose
    @SerializedName("start_time")
    private long startTime;
    @Expose
    @SerializedName("end_time")
    private long endTime;
    @Expose
    @SerializedName("create_time")
    private long createTime;
    @Expose
    @SerializedName("update_time")
    private long updateTime;
    /**
     * tenant is a long, unlike the String ids above, so a JSON value that is not numeric fails to
     * parse into it.
     */
    @Expose
    @SerializedName("tenant")
    private long tenant;

    /**
     * The only constructor takes a Parcel, so the class offers no public way to build an empty
     * instance. Its reads mirror writeToParcel one for one, so a change to either must be made in
     * both.
     */
    protected SpotCheckItem(Parcel in) {
        id = in.readString();
        groupId = in.readString();
        transactionId = in.readString();
        taskInstanceId = in.readString();
        taskName = in.readString();
        executorId = in.readString();
        executorName = in.readString();
        selectiveChecked = in.readByte() != 0;
        selectiveCheckId = in.readString();
        result = in.readInt();
        star = in.readInt();
        redo = in.readInt();
        desc = in.readString();
        workShift = in.readByte() != 0;
        startTime = in.readLong();
        endTime = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
        tenant = in.readLong();
    }

    /**
     * No super call is needed because SpotCheckItem has no Parcelable parent, and the writes run
     * in field declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(groupId);
        dest.writeString(transactionId);
        dest.writeString(taskInstanceId);
        dest.writeString(taskName);
        dest.writeString(executorId);
        dest.writeString(executorName);
        // Writing 1 or 0 keeps this value one byte wide, matching the readByte at the same
        // position in the constructor; writing an int here instead would shift every later field.
        dest.writeByte((byte) (selectiveChecked ? 1 : 0));
        dest.writeString(selectiveCheckId);
        dest.writeInt(result);
        dest.writeInt(star);
        dest.writeInt(redo);
        dest.writeString(desc);
        dest.writeByte((byte) (workShift ? 1 : 0));
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(tenant);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * SpotCheckResult's createTypedArrayList uses this CREATOR to rebuild each list element.
     */
    public static final Creator<SpotCheckItem> CREATOR = new Creator<SpotCheckItem>() {
        @Override
        public SpotCheckItem createFromParcel(Parcel in) {
            return new SpotCheckItem(in);
        }

        @Override
        public SpotCheckItem[] newArray(int size) {
            return new SpotCheckItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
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

    public boolean isSelectiveChecked() {
        return selectiveChecked;
    }

    public void setSelectiveChecked(boolean selectiveChecked) {
        this.selectiveChecked = selectiveChecked;
    }

    public String getSelectiveCheckId() {
        return selectiveCheckId;
    }

    public void setSelectiveCheckId(String selectiveCheckId) {
        this.selectiveCheckId = selectiveCheckId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getRedo() {
        return redo;
    }

    public void setRedo(int redo) {
        this.redo = redo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isWorkShift() {
        return workShift;
    }

    public void setWorkShift(boolean workShift) {
        this.workShift = workShift;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getTenant() {
        return tenant;
    }

    public void setTenant(long tenant) {
        this.tenant = tenant;
    }
}
