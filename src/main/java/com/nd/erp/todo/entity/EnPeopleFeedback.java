/*
 * Read-only feedback record with no setters, so its values come only from deserialization, such as
 * loadFeedback's Gson parse.
 */
package com.nd.erp.todo.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务反馈：延期申请时 dFTime 为申请的完成时间，sMemo 为理由。
 */
public class EnPeopleFeedback implements Serializable {
    private String sCode;
    private String sType;
    /**
     * When read through CloudBizJSONRequest, this is parsed with the yyyy-MM-dd HH:mm:ss pattern.
     */
    private Date dFTime;
    private String sMemo;
    private String sPersonCode;

    public String getsCode() {
        return sCode;
    }

    public String getsType() {
        return sType;
    }

    public Date getdFTime() {
        return dFTime;
    }

    public String getsMemo() {
        return sMemo;
    }

    public String getsPersonCode() {
        return sPersonCode;
    }
}
