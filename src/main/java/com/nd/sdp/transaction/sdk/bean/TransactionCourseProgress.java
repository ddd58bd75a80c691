package com.nd.sdp.transaction.sdk.bean;


/**
 * Progress of a course, handed from the host's event to the detail screen.
 */
public class TransactionCourseProgress {

    private String courseId;

    private int progress;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
