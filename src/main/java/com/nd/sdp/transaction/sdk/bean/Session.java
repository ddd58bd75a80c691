package com.nd.sdp.transaction.sdk.bean;


/**
 * The content-service session of the task flow (GET /session).
 */
public class Session {

}
