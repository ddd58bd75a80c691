package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a task audit.
 */
public class AuditModel {

    @Expose
    @SerializedName("task_id")
    private String taskId;

    public String getTaskId() {
        return taskId;
    }
}
