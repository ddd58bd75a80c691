/*
 * Keeps one shared TaskTemplateDao for task templates, with every query inherited from BaseDao.
 * getInstance builds it lazily under double-checked locking on a volatile field, and
 * releaseInstance clears it so the next call builds a new one.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import com.nd.sdp.transaction.sdk.bean.TaskTemplate;

/**
 * Task templates. They have no table of their own in DBHelper.
 */
public class TaskTemplateDao extends BaseDao<TaskTemplate> {
    protected volatile static TaskTemplateDao sInstance;

    private TaskTemplateDao() {
    }

    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static TaskTemplateDao getInstance() {
        if (sInstance == null) {
            synchronized (TaskTemplateDao.class) {
                if (sInstance == null) {
                    sInstance = new TaskTemplateDao();
                }
            }
        }
        return sInstance;
    }
}
