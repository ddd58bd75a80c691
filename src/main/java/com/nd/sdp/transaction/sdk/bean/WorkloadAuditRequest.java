package com.nd.sdp.transaction.sdk.bean;


/**
 * The body of a workload approval.
 */
public class WorkloadAuditRequest {

}
