package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The service's answer to a task write: code ("OK" = success), message and the task.
 */
public class DailyTaskResponse extends BaseModel {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("item")
    private DailyTask item;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DailyTask getItem() {
        return item;
    }
}
