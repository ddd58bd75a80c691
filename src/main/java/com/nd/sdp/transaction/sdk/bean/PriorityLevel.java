/*
 * Maps a priority level to t_priority_level, with a name and an order value on top of the synced
 * base fields.
 */
package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A priority level of tasks.
 */
@DatabaseTable(tableName = "t_priority_level")
public class PriorityLevel extends BaseSyncModel {

    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    /**
     * The JSON key order is stored in the column level_order, since ORDER is an SQL reserved word.
     */
    @Expose
    @SerializedName("order")
    @DatabaseField(columnName = "level_order")
    private long order;

    public String getName() {
        return name;
    }
}
