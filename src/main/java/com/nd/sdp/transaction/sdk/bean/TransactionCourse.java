package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The learning course of a transaction and the user's state in it (0 not learned, 1 started,
 * 2 passed).
 */
public class TransactionCourse {

    @Expose
    @SerializedName("course_id")
    private String courseId;

    @Expose
    @SerializedName("course_state")
    private int courseState;

    public String getCourseId() {
        return courseId;
    }

    public int getCourseState() {
        return courseState;
    }
}
