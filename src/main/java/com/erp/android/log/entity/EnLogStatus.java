package com.erp.android.log.entity;

/**
 * Whether a day of the month has a log, and its hours. The date is "yyyy/M/d H:mm:ss".
 */
public class EnLogStatus {
    private String dLogDate;
    private int lStatus;
    private float lTimeNum;

    public String getdLogDate() {
        return dLogDate;
    }

    public int getlStatus() {
        return lStatus;
    }

    public float getlTimeNum() {
        return lTimeNum;
    }
}
