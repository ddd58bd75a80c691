package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Tasks not claimed yet, or the tasks of an address ("items").
 */
public class Unclaimed {

    @Expose
    @SerializedName("items")
    private List<DailyTask> items;

    public List<DailyTask> getItems() {
        return items;
    }
}
