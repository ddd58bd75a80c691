package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A transaction (kind of work) to create a custom task from.
 */
public class TransactionV1 {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }
}
