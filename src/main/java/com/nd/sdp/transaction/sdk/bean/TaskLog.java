/*
 * Holds one log entry of a task instance, mapped three ways: to JSON keys for Gson, to table
 * columns for ORMLite through @DatabaseField, and to a Parcel. The attachment in data is stored
 * through AttachmentPersister and is carried in the parcel as a nested Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order, starting with BaseModel's fields.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.db.ormpersister.AttachmentPersister;

public class TaskLog extends BaseModel implements Parcelable {

    /**
     * Same string as the column and JSON key of dailyTaskId, so code can name that column without
     * repeating the literal.
     */
    public static final String TASK_INSTANCE_ID="task_instance_id";
    public final static int NODE_TASK_LOG_OVERDUE_FEEDBACK = 7;

    private static final long serialVersionUID = -4801287052412495853L;

    @DatabaseField(columnName = "type")
    @SerializedName("type")
    @Expose
    private int type;

    @DatabaseField(columnName = "user_name")
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * With no columnName, ORMLite names the column after the field, so createTime and userId get
     * camel-case columns while their JSON keys use underscores.
     */
    @DatabaseField
    @SerializedName("create_time")
    @Expose
    private long createTime;
    @DatabaseField
    @SerializedName("user_id")
    @Expose
    private long userId;
    @DatabaseField(columnName = "content")
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * The field name differs, but the column and the JSON key are both task_instance_id.
     */
    @SerializedName("task_instance_id")
    @DatabaseField(columnName = "task_instance_id")
    @Expose
    private String dailyTaskId;
    // 获取本次完成或超期反馈时是否选中日程
    @SerializedName("selective_checked")
    @DatabaseField(columnName = "selective_checked")
    @Expose
    private boolean selectiveChecked;

    /**
     * ORMLite cannot store an Attachment object as it is, so AttachmentPersister turns it into a
     * column value and back.
     */
    @SerializedName("data")
    @DatabaseField(columnName = "data", persisterClass = AttachmentPersister.class)
    @Expose
    private Attachment data;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeString(this.userName);
        dest.writeLong(this.createTime);
        dest.writeLong(this.userId);
        dest.writeString(this.content);
        dest.writeString(this.dailyTaskId);
        // Stored as one byte, 1 or 0, and the reader turns any nonzero byte into true.
        dest.writeByte(this.selectiveChecked ? (byte) 1 : (byte) 0);
        // writeParcelable writes the class name before the contents and accepts null, so an entry
        // without an attachment still round-trips.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * ORMLite and Gson both need this no-arg constructor to create instances before they set the
     * fields.
     */
    public TaskLog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected TaskLog(Parcel in) {
        super(in);
        this.type = in.readInt();
        this.userName = in.readString();
        this.createTime = in.readLong();
        this.userId = in.readLong();
        this.content = in.readString();
        this.dailyTaskId = in.readString();
        this.selectiveChecked = in.readByte() != 0;
        // The class loader lets the class name written by writeParcelable be resolved back to
        // Attachment.
        this.data = in.readParcelable(Attachment.class.getClassLoader());
    }

    public static final Parcelable.Creator<TaskLog> CREATOR = new Parcelable.Creator<TaskLog>() {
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
}
