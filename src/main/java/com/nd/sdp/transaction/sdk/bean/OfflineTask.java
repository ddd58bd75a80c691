/*
 * Holds a task id, an offline time and an int state, stored as a row of the t_offline_task table
 * through ORMLite and read as JSON through Gson. Unlike the other beans here it is not Parcelable.
 */
package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_offline_task")
public class OfflineTask extends BaseModel {

    /**
	 * 任务ID
	 */
    @SerializedName("task_id")
    @DatabaseField(columnName = "task_id")
    @Expose
       private String taskId;
    /**
   	 * 任务下线时间
   	 */
    @SerializedName("offline_time")
   	@DatabaseField(columnName = "offline_time")
    @Expose
       private long offlineTime;
    /**
     * 任务下线标志
     */
    @SerializedName("offline_state")
    @DatabaseField(columnName = "offline_state")
    @Expose
       private int offlineState;

    public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public long getOfflineTime() {
		return offlineTime;
	}
	public void setOfflineTime(long offlineTime) {
		this.offlineTime = offlineTime;
	}
	/**
	 * The state is a bare int with no constants for its values defined in this class, and it reads
	 * 0 until set.
	 */
	public int getOfflineState() {
		return offlineState;
	}
	public void setOfflineState(int offlineState) {
		this.offlineState = offlineState;
	}
	
}
