/*
 * Query helpers for DailyTask rows, held as a lazily created singleton over the DAO obtained from
 * getDao(). Each method builds an ORMLite where clause on column names and runs it. On
 * SQLException it logs the error and returns null instead of throwing, so null signals failure
 * while an empty list means no matches. The filters combine delete_flag false with a state value,
 * and some add the current user id from CommonUtil. releaseInstance drops the singleton so the
 * next getInstance builds a fresh one.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.stmt.Where;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.utils.CommonUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * DailyTaskDao
 */
public class DailyTaskDao extends BaseDao<DailyTask> {
    private final static String TAG = "DailyTaskDao";
    protected volatile static DailyTaskDao sInstance;

    private DailyTaskDao() {
    }

    /**
     * Being static synchronized, this locks DailyTaskDao.class, the same monitor getInstance
     * locks, so clearing cannot interleave with construction there.
     */
    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static DailyTaskDao getInstance() {
        if (sInstance == null) {
            synchronized (DailyTaskDao.class) {
                if (sInstance == null) {
                    sInstance = new DailyTaskDao();
                }
            }
        }
        return sInstance;
    }

    public List<DailyTask> queryAllFinishCustomTasks() {
        List<DailyTask> tasks = null;
        try {
            tasks =
                    getDao().queryBuilder().where().eq("customized", true).and().ne("state", 0).and().eq("delete_flag", false).query();
        } catch (SQLException e) {
            Log.e(TAG, "queryAllFinishCustomTasks: " + e);
        }
        return tasks;
    }

    public List<DailyTask> queryAllExecutorUnFinishTasks() {
        List<DailyTask> tasks = null;
        try {
            // Rows are limited to the current user as executor. CommonUtil is consulted on every
            // call, so the filter follows whichever user is current at that moment.
            tasks =
                    getDao().queryBuilder().where().eq("delete_flag", false).and().eq("executor_id", CommonUtil.getCurrentUserId()).and().eq("state", 0).query();
        } catch (SQLException e) {
            Log.e(TAG, "queryAllUnFinishTasks: " + e);
        }
        return tasks;
    }

    public List<DailyTask> queryAllFinishTasksByAddressId(String addressId) {
        List<DailyTask> tasks = null;
        try {
            // Four equality tests are joined with AND: not deleted, the current user as executor,
            // state 1, and the given address id.
            tasks =
                    getDao().queryBuilder().where().eq("delete_flag", false).and().eq("executor_id", CommonUtil.getCurrentUserId()).and().eq("state",
                            1).and().eq("address_id", addressId).query();
        } catch (SQLException e) {
            Log.e(TAG, "queryAllFinishTasksByAddressId: " + e);
        }
        return tasks;
    }

    public DailyTask queryLocalTasksBy(String taskInstanceId) {
        DailyTask task = null;
        try {
            // queryForFirst returns null when no row has this id, so null here covers both a
            // missing row and a logged SQLException.
            task = getDao().queryBuilder().where().eq("id", taskInstanceId).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "queryAllFinishCustomTasks: " + e);
        }
        return task;
    }

    public List<DailyTask> queryFinishCustomTasks(String currentFilterName, String currentLevelId, long startTime, long endTime) {
        List<DailyTask> tasks = null;
        // The where is created before the try. Each optional filter is chained with and() onto
        // this same builder, so the conditions accumulate in order.
        Where<DailyTask, String> where = getDao().queryBuilder().where();
        try {
            where.eq("customized", true).and().ne("state", 0);
            if (!TextUtils.isEmpty(currentFilterName)) {
                where.and().eq("group_id", currentFilterName);
            }
            if (!TextUtils.isEmpty(currentLevelId)) {
                where.and().eq("priority_level_id", currentLevelId);
            }
            // The time filter applies only when both bounds are non-zero and is inclusive on
            // end_time. For example, start 100 and end 200 keep rows whose end_time is 100 to 200,
            // while a start of 0 drops the filter entirely.
            if (startTime != 0 && endTime != 0) {
                where.and().ge("end_time", startTime).and().le("end_time", endTime);
            }
            where.and().eq("delete_flag", false);
            tasks = where.query();
        } catch (SQLException e) {
            Log.e(TAG, "queryFinishCustomTasks: " + e);
        }
        return tasks;
    }

    public List<DailyTask> queryTasksByStartTime(long startTime) {
        List<DailyTask> tasks = null;
        Where<DailyTask, String> where = getDao().queryBuilder().where();
        try {
            // A startTime of 0 skips the query, so the method returns null, the same value it
            // returns on error.
            if (startTime != 0) {
                where.le("start_time", startTime);
                tasks = where.query();
            }
        } catch (SQLException e) {
            Log.e(TAG, "queryTasksByStartTime: " + e);
        }
        return tasks;
    }

    /**
     * 搜索
     * @param content 搜索关键字，匹配任务名称或描述
     * @return 匹配的任务列表，出错时为 null
     */
    public List<DailyTask> searchCustomTasks(String content) {
        List<DailyTask> tasks = null;
        Where<DailyTask, String> where = getDao().queryBuilder().where();
        // ORMLite's where.and(a, b) joins two clauses built on this same builder: the fixed
        // customized, state and delete_flag chain, and an OR of two LIKE matches. The keyword is
        // wrapped in %, so "pump" matches any name or description containing pump. A % or _ inside
        // the keyword also acts as an SQL wildcard.
        try {
            where.and(where.eq("customized", true).and().ne("state", 0).and().eq("delete_flag", false),
                    where.or(where.like("task_name", "%" + content + "%"), where.like("transaction_desc", "%" + content + "%")));
            tasks = where.query();
        } catch (SQLException e) {
            Log.e(TAG, "searchCustomTasks: " + e);
        }
        return tasks;
    }
}
