/*
 * Keeps one shared PriorityLevelDao for the priority level table, with all queries inherited from
 * BaseDao. getInstance builds it lazily under double-checked locking on a volatile field, and
 * releaseInstance drops it so the next getInstance builds a new one.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import com.nd.sdp.transaction.sdk.bean.PriorityLevel;

/**
 * The priority levels (t_priority_level).
 */
public class PriorityLevelDao extends BaseDao<PriorityLevel> {
    protected volatile static PriorityLevelDao sInstance;

    private PriorityLevelDao() {
    }

    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static PriorityLevelDao getInstance() {
        if (sInstance == null) {
            synchronized (PriorityLevelDao.class) {
                if (sInstance == null) {
                    sInstance = new PriorityLevelDao();
                }
            }
        }
        return sInstance;
    }
}
