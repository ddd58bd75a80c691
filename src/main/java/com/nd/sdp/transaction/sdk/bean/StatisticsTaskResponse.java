package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A page of the statistics task list: "count" and "items".
 */
public class StatisticsTaskResponse {

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("items")
    private List<DailyTask> items;

    public int getCount() {
        return count;
    }

    public List<DailyTask> getItems() {
        return items;
    }
}
