package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A task picked for a spot check.
 */
public class SpotCheckInfo {

    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
