/*
 * One log row as a serializable entity. FillLogFragment treats a row with a code as an ERP task
 * and a row without one as written by the user. Only some fields have setters; code, sXmName and
 * logNeedXm can only be read here.
 */
package com.erp.android.log.entity;

import java.io.Serializable;

/**
 * One row of a day's work log: a task of the ERP (with a code) or a row the user wrote (no code).
 */
public class EnFillLog implements Serializable {
    /**
     * There is no setter, so rows built by FillLogFragment.newRow keep a null code and must have
     * content and, with logNeedXm 0, an sXMCode to pass save.
     */
    private String code;
    private String content;
    /**
     * Hours. save() rejects zero or negative values.
     */
    private float lTimeNum;
    /**
     * FillLogFragment opens the progress panel at this value.
     */
    private int lXMPercent;
    private String sXM;
    private String sXMCode;
    private String sXMFName;
    private String sXMFCode;
    private String sXmName;
    /** 2: the row needs no project. */
    private int logNeedXm;
    private String sDepName;
    /**
     * newRow() fills this and sDepName from the log component.
     */
    private String sInDepCode;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getlTimeNum() {
        return lTimeNum;
    }

    public void setlTimeNum(float lTimeNum) {
        this.lTimeNum = lTimeNum;
    }

    public int getlXMPercent() {
        return lXMPercent;
    }

    public void setlXMPercent(int lXMPercent) {
        this.lXMPercent = lXMPercent;
    }

    public String getsXM() {
        return sXM;
    }

    public void setsXM(String sXM) {
        this.sXM = sXM;
    }

    public String getsXMCode() {
        return sXMCode;
    }

    public void setsXMCode(String sXMCode) {
        this.sXMCode = sXMCode;
    }

    public String getsXMFName() {
        return sXMFName;
    }

    public void setsXMFName(String sXMFName) {
        this.sXMFName = sXMFName;
    }

    public String getsXMFCode() {
        return sXMFCode;
    }

    public void setsXMFCode(String sXMFCode) {
        this.sXMFCode = sXMFCode;
    }

    public String getsXmName() {
        return sXmName;
    }

    public int getLogNeedXm() {
        return logNeedXm;
    }

    public String getsDepName() {
        return sDepName;
    }

    public void setsDepName(String sDepName) {
        this.sDepName = sDepName;
    }

    public String getsInDepCode() {
        return sInDepCode;
    }

    public void setsInDepCode(String sInDepCode) {
        this.sInDepCode = sInDepCode;
    }
}
