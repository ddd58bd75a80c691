/*
 * Describes an executor selection: a group id, the task ids it applies to, and a list of time
 * cycles. Each cycle is an ExecutorOneOff that wraps ExecutorItems, which in turn holds
 * ExecutorTime windows. Jackson maps the snake_case keys shown in the sample JSON, and the whole
 * tree can pass through a Parcel, with each nested type supplying its own CREATOR.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 执行人选择
 */

public class ExecutorsChoose implements Parcelable {
    /**
     * group_id : 2
     * task_ids : ["9376","9377"]
     * time_cycles : [{"one_off":{"items":[{"start_at":"2016-06-03T11:07:18.462","end_at":"2016-06-03T11:07:18.462"}]}},{"one_off":{"items":[{"start_at":"2016-06-03T11:07:18.462","end_at":"0001-01-01T00:00:00"}]}}]
     */
    @JsonProperty("group_id")
    private String groupId;
    @JsonProperty("task_ids")
    private List<String> taskIds;
    @JsonProperty("time_cycles")
    private List<ExecutorOneOff> timeCycles;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<String> taskIds) {
        this.taskIds = taskIds;
    }

    public List<ExecutorOneOff> getTimeCycles() {
        return timeCycles;
    }

    public void setTimeCycles(List<ExecutorOneOff> timeCycles) {
        this.timeCycles = timeCycles;
    }


    public ExecutorsChoose() {
    }

    protected ExecutorsChoose(Parcel in) {
        groupId = in.readString();
        // createStringArrayList pairs with writeStringList, and createTypedArrayList pairs with
        // writeTypedList; mixing a typed-list write with a plain-list read would misalign every
        // later value.
        taskIds = in.createStringArrayList();
        timeCycles = in.createTypedArrayList(ExecutorOneOff.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        // The order is groupId, taskIds, timeCycles, matching the Parcel constructor.
        dest.writeStringList(taskIds);
        dest.writeTypedList(timeCycles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExecutorsChoose> CREATOR = new Parcelable.Creator<ExecutorsChoose>() {
        @Override
        public ExecutorsChoose createFromParcel(Parcel in) {
            return new ExecutorsChoose(in);
        }

        @Override
        public ExecutorsChoose[] newArray(int size) {
            return new ExecutorsChoose[size];
        }
    };
}
