/*
 * Gives one shared access object for the task groups table, on top of the BaseDao reads and
 * writes. The instance lives until releaseInstance drops it.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import com.nd.sdp.transaction.sdk.bean.Group;

/**
 * The task groups (t_group).
 */
public class GroupDao extends BaseDao<Group> {
    protected volatile static GroupDao sInstance;

    private GroupDao() {
    }

    /**
     * The next getInstance builds a fresh DAO whose data-changed flag starts false.
     */
    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance.
     */
    public static GroupDao getInstance() {
        if (sInstance == null) {
            synchronized (GroupDao.class) {
                if (sInstance == null) {
                    sInstance = new GroupDao();
                }
            }
        }
        return sInstance;
    }
}
