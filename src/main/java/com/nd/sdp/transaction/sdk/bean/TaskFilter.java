package com.nd.sdp.transaction.sdk.bean;


/**
 * A filter entry of the day list title.
 */
public class TaskFilter {

}
