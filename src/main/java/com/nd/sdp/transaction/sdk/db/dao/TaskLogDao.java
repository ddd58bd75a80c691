package com.nd.sdp.transaction.sdk.db.dao;

import com.nd.sdp.transaction.sdk.bean.TaskLog;

/**
 * Task log entries. They have no table of their own: they travel as JSON inside t_task.task_log.
 */
public class TaskLogDao extends BaseDao<TaskLog> {
    protected volatile static TaskLogDao sInstance;

    private TaskLogDao() {
    }

    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static TaskLogDao getInstance() {
        if (sInstance == null) {
            synchronized (TaskLogDao.class) {
                if (sInstance == null) {
                    sInstance = new TaskLogDao();
                }
            }
        }
        return sInstance;
    }
}
