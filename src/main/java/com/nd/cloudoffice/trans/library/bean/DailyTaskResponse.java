/*
 * Holds a server reply for one task: item carries the DailyTask, code and message report the
 * outcome, cur_version carries a version number, and CODE_SUCCESS holds the "OK" code value.
 */
package com.nd.cloudoffice.trans.library.bean;

import com.google.gson.annotations.Expose;
import com.nd.sdp.imapp.fix.Hack;

public class DailyTaskResponse extends BaseModel {
    /**
     * This is only a constant here; no code in this class compares code against it.
     */
    public final static String CODE_SUCCESS = "OK";
    private static final long serialVersionUID = -1716181906044395987L;
    /**
     * 错误代码
     */
    @Expose
    private String code;
    /**
     * 版本号
     */
    @Expose
    private long cur_version;
    /**
     * 错误信息
     */
    @Expose
    private String message;
    /**
     * 正常返回结果
     */
    @Expose
    private DailyTask item;

    public DailyTaskResponse() {
        // Boolean.FALSE unboxes to false, so this only references Hack and never prints.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCur_version() {
        return cur_version;
    }

    public void setCur_version(long cur_version) {
        this.cur_version = cur_version;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DailyTask getItem() {
        return item;
    }

    public void setItem(DailyTask item) {
        this.item = item;
    }
}
