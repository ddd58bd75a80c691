/*
 * Keeps one shared SearchLogDao for the search history table, with every query inherited from
 * BaseDao. getInstance builds it lazily under double-checked locking on a volatile field, and
 * releaseInstance clears it so a later call builds another.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import com.nd.sdp.transaction.sdk.bean.SearchHistoryLog;

/**
 * The search history (t_search_log).
 */
public class SearchLogDao extends BaseDao<SearchHistoryLog> {
    protected volatile static SearchLogDao sInstance;

    private SearchLogDao() {
    }

    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static SearchLogDao getInstance() {
        if (sInstance == null) {
            synchronized (SearchLogDao.class) {
                if (sInstance == null) {
                    sInstance = new SearchLogDao();
                }
            }
        }
        return sInstance;
    }
}
