/*
 * Models one message about a task: its name, time window, place, review result, overdue feedback,
 * task instance id, message type, mailbox type and a list of unclaimed users. The same object is
 * stored as a row of the t_message table through ORMLite, read from JSON through Gson, and
 * parcelled between Android components. Ten of the twelve fields carry all three mappings, but
 * warnContent and event have no @DatabaseField, so they exist only in JSON and parcels. The users
 * list needs UnclaimedUserPersister to fit into one column.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.sdp.transaction.sdk.db.ormpersister.UnclaimedUserPersister;

import java.util.List;

@DatabaseTable(tableName = "t_message")
public class MessageModel extends BaseSyncModel implements Parcelable {

    /**
     * Values 1 through 19 form an unbroken run. The constants after TASK_SPOT_CHECK reuse 0, 1 and
     * 2: REDO, FEEDBACK_OK and TASK_CHANGE are all 0, and FEEDBACK_NOT_OK equals CHECK_NOT_OK, so
     * a bare int cannot show which constant produced it.
     */
    public static final int TASK_REMIND= 1;
    public static final int PRESS_TO_DO=2;
    public static final int NEW_TASK=3;
    public static final int TASK_CHECKED=4;//任务审核通过
    public static final int OVERDUE_CHECKED=5;//任务超期审核
    public static final int ABNORMAL_CHECKED=6;//任务异常审核
    public static final int ABNORMAL_WAIT_DEAL = 7;//任务异常待处理（发起人）
    public static final int TASK_WAIT_CHECK = 8;//任务待审核（审核者）
    public static final int OVERDUE_FEEDBACK  = 9;//任务超期反馈
    public static final int TASK_TERMINATION  = 10;//任务被终止
    public static final int WORKLOAD_AUDIT_ERROR  = 11;//工作量审核不通过
    public static final int WORKLOAD_AUDIT_PASS = 12;//工作量审核通过
    public static final int TASK_OVERDUE  = 13;//任务逾期警告
    public static final int ABNORMAL_REMIND  = 14;
    public static final int COPY_MSG  = 15;//抄送消息
    public static final int TASK_WORK_SHIFT  = 16;//下班提醒
    public static final int TASK_WORK_SHIFT_BEFORE_OVERDUE_WARN  = 17;//将逾期提醒
    public static final int TASK_WORK_SHIFT_OVERDUE_SIGN  = 18;//逾期未开始签到
    public static final int TASK_SPOT_CHECK  = 19;
    public static final int REDO = 0;//任务重做
    /**
     * The feedback and check pairs number the same outcome differently: a feedback success is 0
     * while a check success is 2, and both failures are 1.
     */
    public static final int FEEDBACK_OK=0;
    public static final int FEEDBACK_NOT_OK=1;
    public static final int CHECK_OK=2;
    public static final int CHECK_NOT_OK=1;
    public static final int TASK_CHANGE = 0;

    private static final long serialVersionUID = 9168768517898453094L;
    /**
   	 * 展示的内容关键词
   	 */
    @SerializedName("task_name")
   	@DatabaseField(columnName = "task_name")
    @Expose
       private String taskName;
    /**
	 * 开始时间
	 */
    @SerializedName("start_time")
    @DatabaseField(columnName = "start_time")
    @Expose
       private long startTime;
    /**
	 * 结束时间
	 */
    @SerializedName("end_time")
    @DatabaseField(columnName = "end_time")
    @Expose
       private long endTime;
    /**
	 * 地点
	 */
    @DatabaseField(columnName = "place")
    @Expose
       private String place;
    /**
	 * 审核结果
	 */
    @SerializedName("check_result")
    @DatabaseField(columnName = "check_result")
    @Expose
       private int checkResult;
    /**
	 * 逾期反馈结果
	 */
    @SerializedName("overdue_feedback_result")
    @DatabaseField(columnName = "overdue_feedback_result")
    @Expose
       private String overdueFeedbackResult;
    /**
	 * 任务实例Id
	 */
    @SerializedName("task_instance_id")
    @DatabaseField(columnName = "task_instance_id")
    @Expose
       private String taskInstanceId;
    /**
   	 * 消息类型
   	 */
    public static final String COLUMN_TYPE = "type";
    @DatabaseField(columnName = COLUMN_TYPE)
    @Expose
       private int type;

    /**
     * 终止消息展示告警类容
     */
    @SerializedName("warn_content")
    @Expose
    private String warnContent;

    @Expose
    private String event;


    /**
   	 * 邮箱类型
   	 */
    @SerializedName("mailto_type")
   	@DatabaseField(columnName = "mailto_type")
    @Expose
       private int mailtoType;
    /*
     * 未认领人员的数据库存储为字符串
     */
    @SerializedName("users")
    @DatabaseField(columnName = "users", persisterClass = UnclaimedUserPersister.class)
    @Expose
    private List<UnclaimedUser> users;
    
    /**
     * The public no-argument constructor lets ORMLite create instances when it loads rows.
     */
    public MessageModel() {
	}
    
    /**
     * Reads fields in the exact order writeToParcel writes them. Event comes before warnContent on
     * both sides, so the two must move together. A null users list written by writeTypedList comes
     * back null from createTypedArrayList.
     */
    protected MessageModel(Parcel in) {
    	super(in);
    	
    	taskName = in.readString();
    	startTime = in.readLong();
		endTime = in.readLong();
		place = in.readString();
		checkResult = in.readInt();
		overdueFeedbackResult = in.readString();
		taskInstanceId = in.readString();
		type = in.readInt();
		mailtoType = in.readInt();
		event = in.readString();
		warnContent = in.readString();
		users = in.createTypedArrayList(UnclaimedUser.CREATOR);
    }


	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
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
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public int getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}
	public String getOverdueFeedbackResult() {
		return overdueFeedbackResult;
	}
	public void setOverdueFeedbackResult(String overdueFeedbackResult) {
		this.overdueFeedbackResult = overdueFeedbackResult;
	}
	public String getTaskInstanceId() {
		return taskInstanceId;
	}
	public void setTaskInstanceId(String taskInstanceId) {
		this.taskInstanceId = taskInstanceId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getWarnContent() {
		return warnContent;
	}

	public void setWarnContent(String warnContent) {
		this.warnContent = warnContent;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public int getMailtoType() {
		return mailtoType;
	}
	public void setMailtoType(int mailtoType) {
		this.mailtoType = mailtoType;
	}
	public List<UnclaimedUser> getUsers() {
		return users;
	}
	public void setUsers(List<UnclaimedUser> users) {
		this.users = users;
	}
	@Override
	public int describeContents() {
		return 0;
	}


	public static final  Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
		@Override
		public MessageModel createFromParcel(Parcel in) {
			return new MessageModel(in);
		}

		@Override
		public MessageModel[] newArray(int size) {
			return new MessageModel[size];
		}
	};

	/**
	 * super.writeToParcel must come first, because the Parcel constructor calls super(in) before
	 * reading any field of its own.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(taskName);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeString(place);
		dest.writeInt(checkResult);
		dest.writeString(overdueFeedbackResult);
		dest.writeString(taskInstanceId);
		dest.writeInt(type);
		dest.writeInt(mailtoType);
		dest.writeString(event);
		dest.writeString(warnContent);
		dest.writeTypedList(users);
	}
}
