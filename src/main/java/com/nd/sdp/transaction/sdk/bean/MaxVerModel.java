package com.nd.sdp.transaction.sdk.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The last synced version of a table; the id is the table name ("t_task", ...).
 */
@DatabaseTable(tableName = "t_max_version")
public class MaxVerModel extends BaseModel {

    @DatabaseField(columnName = "max_version")
    private long maxVersion;

    public long getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(long maxVersion) {
        this.maxVersion = maxVersion;
    }
}
