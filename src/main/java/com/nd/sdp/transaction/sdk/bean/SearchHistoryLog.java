/*
 * Stores one search keyword in t_search_log with two timestamps, keyed by the inherited string id;
 * the timestamps have setters but no getters, so this class lets them be written but not read.
 */
package com.nd.sdp.transaction.sdk.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A search keyword the user entered, with when it was first and last used.
 */
@DatabaseTable(tableName = "t_search_log")
public class SearchHistoryLog extends BaseModel {

    @DatabaseField(columnName = "key")
    private String key;

    @DatabaseField(columnName = "create_time")
    private long createTime;

    @DatabaseField(columnName = "update_time")
    private long updateTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
