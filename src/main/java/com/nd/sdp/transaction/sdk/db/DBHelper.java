/*
 * Opens a per-user SQLite database through ORMLite and keeps one shared helper for it. The file
 * name is the fixed prefix plus the current user id. getInstance creates the helper lazily under a
 * lock. On a new file onCreate builds all nine tables, and on an older file onUpgrade brings it up
 * to DB_VERSION step by step. Both close and releaseInstance clear the shared reference, so the
 * next getInstance builds a new helper using whatever user id is current at that moment.
 */
package com.nd.sdp.transaction.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.Label;
import com.nd.sdp.transaction.sdk.bean.MaxVerModel;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.OfflineTask;
import com.nd.sdp.transaction.sdk.bean.PriorityLevel;
import com.nd.sdp.transaction.sdk.bean.SearchHistoryLog;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.cs.util.DebugLog;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.GroupDao;
import com.nd.sdp.transaction.sdk.db.dao.LabelDao;
import com.nd.sdp.transaction.sdk.db.dao.MaxVerDao;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.db.dao.OfflineTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.PriorityLevelDao;
import com.nd.sdp.transaction.sdk.db.dao.SearchLogDao;
import com.nd.sdp.transaction.sdk.db.dao.TaskLogDao;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;
import com.nd.sdp.transaction.sdk.db.dao.TaskTemplateDao;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.orm.ormutil.DatabaseTableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DBHelper";
    private static final String DB_NAME = "transation_tool_";
    /**
     * Raising this number makes onUpgrade run on every existing file; each schema change gets its
     * own oldVersion < N block there, with N equal to the new version.
     */
    private static final int DB_VERSION = 17;

    private static DBHelper sInstance = null;

    public DBHelper(Context context, int version) {
        // The user id is appended to the database name, so each user gets a separate file; with
        // user id 42 the file is transation_tool_42.
        super(context, DB_NAME + CommonUtil.getCurrentUserId(), null, version);
        if (TextUtils.isEmpty(String.valueOf(CommonUtil.getCurrentUserId()))) {
            Log.e("Robin", "DBHelper DBHelper 数据库初始化错误，没有当前用户");
        }
    }

    public DBHelper(Context context) {
        super(context, DB_NAME + CommonUtil.getCurrentUserId(), null, DB_VERSION);
        if (TextUtils.isEmpty(String.valueOf(CommonUtil.getCurrentUserId()))) {
            Log.e("Robin", "DBHelper DBHelper 数据库初始化错误，没有当前用户");
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase databaseConnection,
                         ConnectionSource connectionSource) {
        // createTableIfNotExists leaves tables that already exist untouched. A SQLException is
        // only logged here, so onCreate returns normally and any tables listed after the failing
        // one are not created.
        try {
            TableUtils.createTableIfNotExists(connectionSource, DailyTask.class);
            TableUtils.createTableIfNotExists(connectionSource, MaxVerModel.class);
            TableUtils.createTableIfNotExists(connectionSource, TaskRemind.class);
            TableUtils.createTableIfNotExists(connectionSource, MessageModel.class);
            TableUtils.createTableIfNotExists(connectionSource, SearchHistoryLog.class);
            TableUtils.createTableIfNotExists(connectionSource, PriorityLevel.class);
            TableUtils.createTableIfNotExists(connectionSource, Group.class);
            TableUtils.createTableIfNotExists(connectionSource, Label.class);
            TableUtils.createTableIfNotExists(connectionSource, OfflineTask.class);
        } catch (SQLException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 数据库加载版本升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase databaseConnection,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // A failing step is logged and rethrown, so the version is not bumped and the upgrade is
        // tried again on the next open.
        try {

            // Blocks run in ascending order, and every block whose threshold is above oldVersion
            // runs. A file at version 11 therefore gets DailyTask upgraded five times (at 12, 13,
            // 14, 16 and 17) and the OfflineTask table created. A file at version 2 runs all ten
            // steps.
            if (oldVersion < 3) {

                TableUtils.createTableIfNotExists(connectionSource, Label.class);

            }

            if (oldVersion < 6) {

                DatabaseTableUtils.upgradeTable(databaseConnection, connectionSource, Group.class);
            }

            if (oldVersion < 7) {

                DatabaseTableUtils.upgradeTable(databaseConnection, connectionSource, TaskRemind.class);
            }

            if (oldVersion < 10) {

                DatabaseTableUtils.upgradeTable(databaseConnection, connectionSource, MessageModel.class);
            }

            if (oldVersion < 12) {

                DatabaseTableUtils.upgradeTable(databaseConnection, connectionSource, DailyTask.class);

            }

            if (oldVersion < 13) {

                DatabaseTableUtils.upgradeTable(databaseConnection, connectionSource, DailyTask.class);

            }

            if (oldVersion < 14) {

                DatabaseTableUtils.upgradeTable(databaseConnection, connectionSource, DailyTask.class);
            }

            if (oldVersion < 15) {

                TableUtils.createTableIfNotExists(connectionSource, OfflineTask.class);

            }

            if (oldVersion < 16) {

                DatabaseTableUtils.upgradeTable(databaseConnection, connectionSource, DailyTask.class);

            }

            if (oldVersion < 17) {

                DatabaseTableUtils.upgradeTable(databaseConnection, connectionSource, DailyTask.class);
            }

        } catch (SQLException e) {
            Logger.e(TAG, e.getMessage());
            // ORMLite turns this into the java.sql.SQLException that the DAO callers catch.
            throw new android.database.SQLException(e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        super.close();
        // Clearing the reference after closing makes the next getInstance open a fresh helper
        // instead of returning this closed one.
        sInstance = null;
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. The database name is
     * fixed when the helper is constructed, so reaching a different user's file requires close or
     * releaseInstance first.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            DebugLog.d("db init" + CommonUtil.getCurrentUserId());
            sInstance = new DBHelper(context, DB_VERSION);
        }
        return sInstance;
    }

    public static void releaseInstance() {
        DebugLog.d("db releaseInstance" + CommonUtil.getCurrentUserId());
        // Unlike close, this drops the reference without closing the open helper, then resets the
        // cached instance held by each listed DAO class.
        sInstance = null;
        DailyTaskDao.releaseInstance();
        TaskTemplateDao.releaseInstance();
        MaxVerDao.releaseInstance();
        PriorityLevelDao.releaseInstance();
        TaskLogDao.releaseInstance();
        TaskRemindDao.releaseInstance();
        MessageDao.releaseInstance();
        SearchLogDao.releaseInstance();
        GroupDao.releaseInstance();
        LabelDao.releaseInstance();
        OfflineTaskDao.releaseInstance();
    }

}
