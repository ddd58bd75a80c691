package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A task template to create a task from.
 */
public class TaskTemplateV1 {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("address")
    private String address;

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

    @Expose
    @SerializedName("workload")
    private float workload;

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
}
