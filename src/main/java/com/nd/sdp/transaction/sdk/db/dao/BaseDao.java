package com.nd.sdp.transaction.sdk.db.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nd.sdp.transaction.sdk.bean.BaseModel;
import com.nd.sdp.transaction.sdk.db.DBHelper;
import com.nd.smartcan.appfactory.AppFactory;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * ORMLite access to one table of the current user's database (DBHelper). T is taken from the
 * subclass's declaration (DailyTaskDao extends BaseDao&lt;DailyTask&gt;). Like the DAOs' own
 * queries, the writes log an SQLException and report failure instead of throwing.
 */
public class BaseDao<T extends BaseModel> {
    private static final String TAG = "BaseDao";

    private final Class<T> mClazz;

    /**
     * Set by every write through this DAO since it was made (the singletons are dropped at
     * logout).
     */
    private volatile boolean mDataChanged;

    @SuppressWarnings("unchecked")
    protected BaseDao() {
        mClazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Dao<T, String> getDao() {
        Context context = AppFactory.instance().getApplicationContext();
        try {
            return DBHelper.getInstance(context).getDao(mClazz);
        } catch (SQLException e) {
            throw new IllegalStateException("no table for " + mClazz.getName(), e);
        }
    }

    public boolean hasDataChanged() {
        return mDataChanged;
    }

    public String getTableName() {
        return getDao().getTableName();
    }

    public QueryBuilder<T, String> queryBuilder() {
        return getDao().queryBuilder();
    }

    public List<T> queryAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            Log.e(TAG, "queryAll: " + e);
        }
        return null;
    }

    public T queryForId(String id) {
        try {
            return getDao().queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "queryForId: " + e);
        }
        return null;
    }

    /**
     * A row made on this device (a queue entry, a label, a search) has no id yet; it gets a
     * random one.
     */
    public int create(T data) {
        if (TextUtils.isEmpty(data.getId())) {
            data.setId(UUID.randomUUID().toString());
        }
        try {
            mDataChanged = true;
            return getDao().create(data);
        } catch (SQLException e) {
            Log.e(TAG, "create: " + e);
        }
        return 0;
    }

    public int update(T data) {
        try {
            mDataChanged = true;
            return getDao().update(data);
        } catch (SQLException e) {
            Log.e(TAG, "update: " + e);
        }
        return 0;
    }

    public int delete(T data) {
        try {
            mDataChanged = true;
            return getDao().delete(data);
        } catch (SQLException e) {
            Log.e(TAG, "delete: " + e);
        }
        return 0;
    }

    public int deleteById(String id) {
        try {
            mDataChanged = true;
            return getDao().deleteById(id);
        } catch (SQLException e) {
            Log.e(TAG, "deleteById: " + e);
        }
        return 0;
    }

    public Boolean deleteAllData() {
        try {
            mDataChanged = true;
            getDao().deleteBuilder().delete();
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "deleteAllData: " + e);
        }
        return false;
    }

    /**
     * Inserts or overwrites every row of the list in one transaction, so a failure leaves the
     * table as it was.
     */
    public void updateWithTransaction(final List<T> list) throws SQLException {
        final Dao<T, String> dao = getDao();
        TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mDataChanged = true;
                for (T data : list) {
                    dao.createOrUpdate(data);
                }
                return null;
            }
        });
    }
}
