package com.nd.sdp.transaction.sdk.bean;


/**
 * The feedback history of a task.
 */
public class FeedbackListModel {

}
