package com.erp.android.log.entity;

import java.util.List;

/**
 * The log a user saved for one day.
 */
public class EnFilledLog {
    private String sLogDate;
    private List<EnFillLog> logs;

    public String getsLogDate() {
        return sLogDate;
    }

    public List<EnFillLog> getLogs() {
        return logs;
    }
}
