package com.nd.erp.todo.entity;

import java.io.Serializable;

/**
 * 操作理由(常用语)，toString 为显示的文字。
 */
public class EnTaskReason implements Serializable {
    private String sType;
    private String sReason;

    public String getsType() {
        return sType;
    }

    public String getsReason() {
        return sReason;
    }

    @Override
    public String toString() {
        // Returns null when the JSON had no sReason.
        return sReason;
    }
}
