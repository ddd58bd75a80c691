/*
 * Keeps the last synced version per table, one row whose id is the table's name. Reads fall back
 * to 0 and writes insert or overwrite, so callers never need to check whether a row exists.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import android.util.Log;

import java.sql.SQLException;

import com.nd.sdp.transaction.sdk.bean.MaxVerModel;

/**
 * The last synced version of each table (t_max_version), keyed by the table name.
 */
public class MaxVerDao extends BaseDao<MaxVerModel> {
    protected volatile static MaxVerDao sInstance;

    private MaxVerDao() {
    }

    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static MaxVerDao getInstance() {
        if (sInstance == null) {
            synchronized (MaxVerDao.class) {
                if (sInstance == null) {
                    sInstance = new MaxVerDao();
                }
            }
        }
        return sInstance;
    }

    /**
     * 0 when the table has not been synced yet.
     */
    public long queryMaxVersion(String tableName) {
        // queryForId returns null both when the table has no row and when the query fails, so both
        // cases read as version 0.
        MaxVerModel model = queryForId(tableName);
        return model == null ? 0 : model.getMaxVersion();
    }

    /**
     * createOrUpdate is keyed by the table name, so repeated calls overwrite one row; it goes
     * straight to the Dao, so hasDataChanged is not set. On failure the error is only logged and
     * the old version stays.
     */
    public void updateMaxVersion(String tableName, long version) {
        MaxVerModel model = new MaxVerModel();
        model.setId(tableName);
        model.setMaxVersion(version);
        try {
            getDao().createOrUpdate(model);
        } catch (SQLException e) {
            Log.e("MaxVerDao", "updateMaxVersion: " + e);
        }
    }
}
