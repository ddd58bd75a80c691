/*
 * Carries the three fields of an audit request, each bound to a snake_case JSON key; the
 * constructor sets all three at once, and only the task id can be read back.
 */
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

    @Expose
    @SerializedName("pass")
    private boolean pass;

    @Expose
    @SerializedName("opinion")
    private String opinion;

    public AuditModel(String taskId, boolean pass, String opinion) {
        this.taskId = taskId;
        this.pass = pass;
        this.opinion = opinion;
    }

    public String getTaskId() {
        return taskId;
    }
}
