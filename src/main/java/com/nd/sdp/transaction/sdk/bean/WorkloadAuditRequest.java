package com.nd.sdp.transaction.sdk.bean;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a workload approval: pass or fail, with the auditor's suggestion.
 */
public class WorkloadAuditRequest {

    @Expose
    @SerializedName("pass")
    private boolean pass;

    @Expose
    @SerializedName("suggestion")
    private String suggestion;

    public WorkloadAuditRequest(boolean pass, String suggestion) {
        this.pass = pass;
        this.suggestion = suggestion;
    }
}
