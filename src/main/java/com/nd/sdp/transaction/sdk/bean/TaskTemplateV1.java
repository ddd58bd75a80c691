/*
 * Describes a task template received from the service through Gson: its name, address and address
 * id, location, priority text, transaction id and workload. It travels between Android components
 * as a Parcelable, with seven strings followed by the float workload. It has no setters, so its
 * values come only from JSON or from a parcel.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A task template to create a task from.
 */
public class TaskTemplateV1 implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("task_name")
    private String taskName;

    /**
     * The JSON key and the Java name are both address_id, which is why its getter is getAddress_id
     * rather than following the camel case of the other fields.
     */
    @Expose
    @SerializedName("address_id")
    private String address_id;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("priority_level_describe")
    private String priorityLevelDescribe;

    @Expose
    @SerializedName("transaction_id")
    private String transactionId;

    /**
     * A float in both JSON and the parcel, so it holds fractional amounts such as 0.5.
     */
    @Expose
    @SerializedName("workload")
    private float workload;

    public TaskTemplateV1() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, strings first and the float
     * workload last; any added field must go at the same position in both methods.
     */
    protected TaskTemplateV1(Parcel in) {
        id = in.readString();
        address = in.readString();
        taskName = in.readString();
        address_id = in.readString();
        location = in.readString();
        priorityLevelDescribe = in.readString();
        transactionId = in.readString();
        workload = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(address);
        dest.writeString(taskName);
        dest.writeString(address_id);
        dest.writeString(location);
        dest.writeString(priorityLevelDescribe);
        dest.writeString(transactionId);
        dest.writeFloat(workload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild templates from a parcel, through the
     * protected constructor.
     */
    public static final Creator<TaskTemplateV1> CREATOR = new Creator<TaskTemplateV1>() {
        @Override
        public TaskTemplateV1 createFromParcel(Parcel in) {
            return new TaskTemplateV1(in);
        }

        @Override
        public TaskTemplateV1[] newArray(int size) {
            return new TaskTemplateV1[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getLocation() {
        return location;
    }

    public String getPriorityLevelDescribe() {
        return priorityLevelDescribe;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public float getWorkload() {
        return workload;
    }

    public String getTaskName() {
        return taskName;
    }
}
