/*
 * Keeps one shared TaskRemindDao for the reminder table. getInstance builds it lazily under
 * double-checked locking on a volatile field, and releaseInstance clears it.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import com.nd.sdp.transaction.sdk.bean.TaskRemind;

/**
 * The task reminders (t_task_remind).
 */
public class TaskRemindDao extends BaseDao<TaskRemind> {
    protected volatile static TaskRemindDao sInstance;

    private TaskRemindDao() {
    }

    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static TaskRemindDao getInstance() {
        if (sInstance == null) {
            synchronized (TaskRemindDao.class) {
                if (sInstance == null) {
                    sInstance = new TaskRemindDao();
                }
            }
        }
        return sInstance;
    }

    /**
     * A lookup by primary key through BaseDao's queryForId, with the id passed through as it is.
     */
    public TaskRemind queryTaskRemindById(String id) {
        return queryForId(id);
    }
}
