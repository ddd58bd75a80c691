/*
 * Lazily created singleton DAO for OfflineTask rows, with a single lookup by task id.
 * releaseInstance clears the singleton under the class lock, so the next getInstance builds a new
 * one.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import android.util.Log;

import com.nd.sdp.transaction.sdk.bean.OfflineTask;

import java.sql.SQLException;

/**
 * OfflineTaskDao
 */
public class OfflineTaskDao extends BaseDao<OfflineTask> {
    private final static String TAG = "OfflineTaskDao";

    protected volatile static OfflineTaskDao sInstance;

    private OfflineTaskDao() {
    }

    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static OfflineTaskDao getInstance() {
        if (sInstance == null) {
            synchronized (OfflineTaskDao.class) {
                if (sInstance == null) {
                    sInstance = new OfflineTaskDao();
                }
            }
        }
        return sInstance;
    }

    public OfflineTask queryOfflineTasksById(String taskId) {
        OfflineTask offlineTask = null;
        try {
            // Matches on the task_id column and takes the first row found. Both no match and a
            // logged SQLException yield null.
            offlineTask = getInstance().queryBuilder().where().eq("task_id", taskId).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "queryOfflineTasksById: " + e);
        }
        return offlineTask;
    }

}
