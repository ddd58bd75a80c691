/*
 * Per-outcome task counters in public int fields, all @Expose, with JSON keys set by the Gson
 * naming policy.
 */
package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.nd.sdp.imapp.fix.Hack;

public class TraceStatistic {
    @Expose
    public int completed;
    @Expose
    public int terminated;
    @Expose
    public int unexecute;
    @Expose
    public int overdue;
    @Expose
    public int exception;
    @Expose
    public int selectiveCheck;

    public TraceStatistic() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
