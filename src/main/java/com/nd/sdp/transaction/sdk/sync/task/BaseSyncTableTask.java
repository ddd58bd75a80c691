package com.nd.sdp.transaction.sdk.sync.task;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.android.commons.bus.EventBus;
import com.nd.sdp.transaction.sdk.bean.BaseSyncModel;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.db.dao.BaseDao;
import com.nd.sdp.transaction.sdk.db.dao.MaxVerDao;
import com.nd.sdp.transaction.sdk.sync.SyncConstants;
import com.nd.smartcan.commons.util.logger.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Brings one table of the local database up to the service: pulls the rows changed past the
 * table's stored version (MaxVerDao), page by page, writes them (a row with its delete flag set
 * is removed), stores the new version, and posts event_sync_finish_single with the table's name
 * and state (STATE_SUCCESS, or STATE_FAIL when the service could not be read).
 */
public abstract class BaseSyncTableTask<T extends BaseSyncModel> implements Runnable {
    private static final String TAG = "BaseSyncTableTask";
    public static final int STATE_FAIL = 1;
    public static final int STATE_SUCCESS = 2;
    /**
     * The page size the pulls ask for (size=200); a shorter page is the last.
     */
    protected static final int PAGE_SIZE = 200;

    protected final Context mContext;
    protected final BaseDao<T> mDao;
    private Subscription mSubscription;

    protected BaseSyncTableTask(Context context, BaseDao<T> dao) {
        mContext = context;
        mDao = dao;
    }

    /**
     * The rows changed past the version; null in it when the service could not be read.
     */
    protected abstract Observable<ServerListModel<T>> pull(long version);

    /**
     * The version a pulled row brings the table up to.
     */
    protected long versionOf(T row) {
        return row.getVersion();
    }

    /**
     * Whether the local row stays as it is instead of taking the pulled one.
     */
    protected boolean keepsLocal(T row) {
        return false;
    }

    @Override
    public void run() {
        String table = mDao.getTableName();
        int state = pullAll(table) ? STATE_SUCCESS : STATE_FAIL;
        Logger.d(TAG, table + " sync state " + state);
        EventBus.postEvent(SyncConstants.EVENT_SYNC_FINISH_SINGLE, new Pair<String, Integer>(table, state));
    }

    private boolean pullAll(String table) {
        long version = MaxVerDao.getInstance().queryMaxVersion(table);
        while (!Thread.currentThread().isInterrupted()) {
            final AtomicReference<ServerListModel<T>> page = new AtomicReference<>();
            mSubscription = pull(version).subscribe(new Action1<ServerListModel<T>>() {
                @Override
                public void call(ServerListModel<T> result) {
                    page.set(result);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.e(TAG, "pull: " + throwable);
                }
            });
            if (page.get() == null) {
                return false;
            }
            List<T> items = page.get().getItems();
            if (items == null || items.isEmpty()) {
                return true;
            }
            List<T> kept = new ArrayList<>();
            for (T row : items) {
                version = Math.max(version, versionOf(row));
                if (keepsLocal(row)) {
                    continue;
                }
                if (row.isDeleteFlag()) {
                    mDao.deleteById(row.getId());
                } else {
                    kept.add(row);
                }
            }
            try {
                mDao.updateWithTransaction(kept);
            } catch (SQLException e) {
                Logger.e(TAG, "write " + table + ": " + e);
                return false;
            }
            MaxVerDao.getInstance().updateMaxVersion(table, version);
            if (items.size() < PAGE_SIZE) {
                return true;
            }
        }
        return false;
    }

    public void destroySubscription() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
