package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reporter's answer to a handled exception: satisfied or not, and a text.
 */
public class TaskExceptionFeedback {

    @Expose
    @SerializedName("is_satisfied")
    private String isSatisfied;

    @Expose
    @SerializedName("feedback")
    private String feedback;

    public void setIsSatisfied(String isSatisfied) {
        this.isSatisfied = isSatisfied;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
