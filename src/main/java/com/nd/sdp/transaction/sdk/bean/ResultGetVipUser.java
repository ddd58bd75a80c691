package com.nd.sdp.transaction.sdk.bean;


/**
 * The VIP-user answer.
 */
public class ResultGetVipUser {

}
