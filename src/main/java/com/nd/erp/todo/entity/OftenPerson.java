/*
 * Frequent-contact record pairing ucUid with a person code and name. It has no setters, so all
 * values are set once in the constructor.
 */
package com.nd.erp.todo.entity;

import java.io.Serializable;

/**
 * 常用联系人
 */
public class OftenPerson implements Serializable {
    private String ucUid;
    private String sPersonCode;
    private String sPersonName;

    public OftenPerson(String ucUid, String personCode, String personName) {
        this.ucUid = ucUid;
        sPersonCode = personCode;
        sPersonName = personName;
    }

    public String getUcUid() {
        return ucUid;
    }

    public String getsPersonCode() {
        return sPersonCode;
    }

    public String getsPersonName() {
        return sPersonName;
    }
}
