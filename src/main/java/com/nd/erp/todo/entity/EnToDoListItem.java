/*
 * Read-only to-do entry that links a task order, by its code, to a title, a deadline, the people
 * involved and a delay count. It has no setters, so it is filled only by deserialization.
 */
package com.nd.erp.todo.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 待办事宜条目：指向一张任务单(sBillCode)的待办。
 */
public class EnToDoListItem implements Serializable {
    private String sBillCode;
    private String sTitle;
    /**
     * Parsed with the shared yyyy-MM-dd HH:mm:ss pattern when read through CloudBizJSONRequest.
     */
    private Date dEndTime;
    private String sInPersonCode;
    private String sInPersonName;
    private String sOuPersonCode;
    private String sCPersonCode;
    /**
     * A field missing from the JSON leaves 0.
     */
    private int lDelayTimes;

    public String getsBillCode() {
        return sBillCode;
    }

    public String getsTitle() {
        return sTitle;
    }

    public Date getdEndTime() {
        return dEndTime;
    }

    public String getsInPersonCode() {
        return sInPersonCode;
    }

    public String getsInPersonName() {
        return sInPersonName;
    }

    public String getsOuPersonCode() {
        return sOuPersonCode;
    }

    public String getsCPersonCode() {
        return sCPersonCode;
    }

    public int getlDelayTimes() {
        return lDelayTimes;
    }
}
