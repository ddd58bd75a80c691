package com.nd.sdp.transaction.sdk.bean;


/**
 * The body of the group members query.
 */
public class GroupIds {

}
