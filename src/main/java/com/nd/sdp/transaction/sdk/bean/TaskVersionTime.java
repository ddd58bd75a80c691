/*
 * Keeps one shared instance per process that holds a start time, an end time and a maximum
 * version, the last of these Gson-mapped under max_version. It also holds a change flag. Callers
 * reach it through getInstance, and the private constructor stops any other instance from being
 * made.
 */
package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

public class TaskVersionTime {
    private static TaskVersionTime instance;

    public static TaskVersionTime getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (TaskVersionTime.class) {
                if (instance == null) {
                    instance = new TaskVersionTime();
                }
            }
        }
        return instance;
    }

    private TaskVersionTime() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @SerializedName("start_time")
    @Expose
    private long startTime;
    @SerializedName("end_time")
    @Expose
    private long endTime;
    @SerializedName("max_version")
    @Expose
    private long maxVersion;
    private boolean isDataChange;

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

    public long getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(long maxVersion) {
        this.maxVersion = maxVersion;
    }

    public boolean isDataChange() {
        return isDataChange;
    }

    public void setDataChange(boolean dataChange) {
        isDataChange = dataChange;
    }
}
