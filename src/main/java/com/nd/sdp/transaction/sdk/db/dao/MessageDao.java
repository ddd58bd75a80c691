/*
 * Reads and deletes messages, in one shared DAO instance, by the task_instance_id column. Query
 * failures return null and delete failures return false, with the error logged.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

import com.nd.sdp.transaction.sdk.bean.MessageModel;

/**
 * The messages (t_message).
 */
public class MessageDao extends BaseDao<MessageModel> {
    protected volatile static MessageDao sInstance;

    private MessageDao() {
    }

    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static MessageDao getInstance() {
        if (sInstance == null) {
            synchronized (MessageDao.class) {
                if (sInstance == null) {
                    sInstance = new MessageDao();
                }
            }
        }
        return sInstance;
    }

    /**
     * ORMLite returns an empty list when the task has no messages; null means the query failed.
     */
    public List<MessageModel> queryAllMessageByTaskId(String taskId) {
        try {
            return queryBuilder().where().eq("task_instance_id", taskId).query();
        } catch (SQLException e) {
            Log.e("MessageDao", "queryAllMessageByTaskId: " + e);
        }
        return null;
    }

    /**
     * Clears the whole table through deleteAllData, which also sets the data-changed flag.
     */
    public Boolean deleteAllMessage() {
        return deleteAllData();
    }

    /**
     * Deletes only the rows of the given task and returns true even when none matched. It uses the
     * Dao directly, so unlike the BaseDao deletes it does not set hasDataChanged.
     */
    public Boolean deleteAllMessageByTaskId(String taskId) {
        try {
            DeleteBuilder<MessageModel, String> builder = getDao().deleteBuilder();
            builder.where().eq("task_instance_id", taskId);
            builder.delete();
            return true;
        } catch (SQLException e) {
            Log.e("MessageDao", "deleteAllMessageByTaskId: " + e);
        }
        return false;
    }
}
