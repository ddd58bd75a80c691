package com.nd.sdp.transaction.sdk.bean;


/**
 * A synced task template.
 */
public class TaskTemplate extends BaseSyncModel {

}
