/*
 * Task order record that the list queries deserialize with Gson. The field names must match the
 * JSON keys, and getters are the only access.
 */
package com.nd.erp.todo.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 个人任务单：执行人(in)、下达人(ou)、验收人(c)，状态 lState 为列表条件
 * (TaskLoader.ListConditionFilter 的序号)，lStatus 为任务单状态码(10..90)。
 */
public class EnPeopleOrder implements Serializable {
    /**
     * Sent as code by the feedback and acceptance presenters.
     */
    private String code;
    private String xmName;
    /**
     * extractProject skips orders whose project code is null or empty.
     */
    private String projectCode;
    private String projectName;
    private Date demDate;
    private Date finishDate;
    private double lXMPercent;
    private String mark;
    private int lState;
    private int lStatus;
    private String inPersonCode;
    private String inPersonName;
    private String ouPersonCode;
    private String ouPersonName;
    private String cPersonCode;
    private String cPersonName;
    /**
     * A field missing from the JSON leaves 0.
     */
    private int delayTimes;

    public String getCode() {
        return code;
    }

    public String getXmName() {
        return xmName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public Date getDemDate() {
        return demDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public double getlXMPercent() {
        return lXMPercent;
    }

    public String getMark() {
        return mark;
    }

    public int getlState() {
        return lState;
    }

    public int getlStatus() {
        return lStatus;
    }

    public String getInPersonCode() {
        return inPersonCode;
    }

    public String getInPersonName() {
        return inPersonName;
    }

    public String getOuPersonCode() {
        return ouPersonCode;
    }

    public String getOuPersonName() {
        return ouPersonName;
    }

    public String getcPersonCode() {
        return cPersonCode;
    }

    public String getcPersonName() {
        return cPersonName;
    }

    public int getDelayTimes() {
        return delayTimes;
    }
}
