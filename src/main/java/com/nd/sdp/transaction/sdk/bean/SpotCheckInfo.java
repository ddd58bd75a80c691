/*
 * Holds a spot-check candidate read from JSON: its id, task name, executor name, and start and end
 * times as longs, all read-only because the class has no setters.
 */
package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A task picked for a spot check.
 */
public class SpotCheckInfo {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("task_name")
    private String taskName;

    @Expose
    @SerializedName("executor_name")
    private String executorName;

    /**
     * The start and end times are kept as raw longs, with no unit conversion or formatting in this
     * class.
     */
    @Expose
    @SerializedName("start_time")
    private long startTime;

    @Expose
    @SerializedName("end_time")
    private long endTime;

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getExecutorName() {
        return executorName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
