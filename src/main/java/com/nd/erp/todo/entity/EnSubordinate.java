/*
 * Subordinate record whose code and name are fixed at construction; setFlag is its only setter.
 */
package com.nd.erp.todo.entity;

import java.io.Serializable;

/**
 * 下属；flag 为 1 表示常用下属。
 */
public class EnSubordinate implements Serializable {
    private String code;
    private String name;
    /**
     * The class comment gives 1 as frequent; no other value is interpreted here.
     */
    private int flag;

    public EnSubordinate(String code, String name, int flag) {
        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
