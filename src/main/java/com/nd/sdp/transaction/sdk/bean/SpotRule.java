package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A spot-check rule; a disabled one is not offered.
 */
public class SpotRule {

    @Expose
    @SerializedName("disable")
    private boolean disable;

    @Expose
    @SerializedName("name")
    private String name;

    public boolean isDisable() {
        return disable;
    }

    public String getName() {
        return name;
    }
}
