package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A counted list answer of the service: "count" and "items".
 */
public class CountListModel<T> {

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("items")
    private List<T> items;

    public int getCount() {
        return count;
    }

    public List<T> getItems() {
        return items;
    }
}
