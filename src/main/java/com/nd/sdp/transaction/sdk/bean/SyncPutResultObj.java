package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The result of one item of a sync push: code and the item as stored.
 */
public class SyncPutResultObj<T> {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("item")
    private T item;
}
