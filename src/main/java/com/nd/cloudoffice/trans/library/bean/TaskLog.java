/*
 * Holds one task-execution log entry, mapped three ways: Jackson and Gson both use the snake_case
 * keys, and ORMLite stores each field as a column, with the Attachment in data converted through
 * AttachmentPersister. The class also moves between Android components as a Parcelable.
 * writeToParcel writes the BaseModel state first, then the eight fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in exactly that order. Adding or
 * reordering a field means changing both methods together, or every later value is read from the
 * wrong position.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.nd.cloudoffice.trans.library.ormpersister.AttachmentPersister;
import com.nd.sdp.imapp.fix.Hack;

public class TaskLog extends BaseModel implements Parcelable {
    private static final long serialVersionUID = -4801287052412495853L;

    /**
     * 任务执行情况
     * 类型
     */
    @JsonProperty("type") @Expose @SerializedName("type")
    @DatabaseField(columnName = "type") private int type;
    /**
     * 任务执行情况
     * 姓名
     */
    @JsonProperty("user_name") @Expose @SerializedName("user_name")
    @DatabaseField(columnName = "user_name") private String userName;

    /**
     * 任务执行情况
     * 创建时间
     */
    @JsonProperty("create_time") @Expose @SerializedName("create_time")
    @DatabaseField private long createTime;

    /**
     * 任务执行情况
     * 人员id
     */
    @JsonProperty("user_id") @Expose @SerializedName("user_id")
    @DatabaseField private long userId;

    /**
     * 任务执行情况
     * 执行内容
     */
    @JsonProperty("content") @Expose @SerializedName("content")
    @DatabaseField(columnName = "content") private String content;

    /**
     * One string serves as both the JSON key and the column name for dailyTaskId, so the two
     * mappings cannot drift apart; TaskRemind.TASK_ID holds the same text.
     */
    public static final String TASK_INSTANCE_ID = "task_instance_id";


    /**
     * 关联日常任务id
     */
    @JsonProperty(TASK_INSTANCE_ID) @Expose @SerializedName(TASK_INSTANCE_ID)
    @DatabaseField(columnName = TASK_INSTANCE_ID) private String dailyTaskId;

    /**
     * 选中的日常任务模块
     */
    @JsonProperty("selective_checked") @Expose @SerializedName("selective_checked")
    @DatabaseField(columnName = "selective_checked") private boolean selectiveChecked;

    /**
     * 任务执行情况
     * 数据
     */
    @JsonProperty("data") @Expose @SerializedName("data")
    @DatabaseField(columnName = "data", persisterClass = AttachmentPersister.class)
    private Attachment data;
    /**
     * 任务反馈通知的 nodeId
     */
    public static final int NODE_TASK_LOG_OVERDUE_FEEDBACK = 7;

    /**
     * All fields start at their Java defaults: numbers 0, selectiveChecked false, strings and data
     * null. Boolean.FALSE unboxes to false, so the print never runs.
     */
    public TaskLog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * super(in) must run first because writeToParcel writes the superclass part before this
     * class's fields; each read below matches one write in the same position.
     */
    protected TaskLog(Parcel in) {
        super(in);
        type = in.readInt();
        userName = in.readString();
        createTime = in.readLong();
        userId = in.readLong();
        content = in.readString();
        dailyTaskId = in.readString();
        // The flag travels as a byte, and any nonzero byte reads as true. For example, true is
        // written as 1, and 1 != 0 restores true.
        selectiveChecked = in.readByte() != 0;
        // The Attachment class loader is passed so the parceled Attachment can be rebuilt. A null
        // data written by writeParcelable reads back as null.
        data = in.readParcelable(Attachment.class.getClassLoader());
    }

    /**
     * Android finds this field by name to rebuild parceled TaskLog objects: createFromParcel hands
     * the parcel to the protected constructor, and newArray supplies typed arrays.
     */
    public static final Creator<TaskLog> CREATOR = new Creator<TaskLog>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TaskLog createFromParcel(Parcel in) {
            return new TaskLog(in);
        }

        @Override
        public TaskLog[] newArray(int size) {
            return new TaskLog[size];
        }
    };

    public Attachment getData() {
        return data;
    }

    public void setData(Attachment data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDailyTaskId() {
        return dailyTaskId;
    }

    public void setDailyTaskId(String dailyTaskId) {
        this.dailyTaskId = dailyTaskId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isSelectiveChecked() {
        return selectiveChecked;
    }

    public void setSelectiveChecked(boolean selectiveChecked) {
        this.selectiveChecked = selectiveChecked;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeString(userName);
        dest.writeLong(createTime);
        dest.writeLong(userId);
        dest.writeString(content);
        dest.writeString(dailyTaskId);
        dest.writeByte((byte) (selectiveChecked ? 1 : 0));
        // The caller's flags are passed through unchanged so the Attachment writes itself under
        // the same write conditions.
        dest.writeParcelable(data, flags);
    }
}
