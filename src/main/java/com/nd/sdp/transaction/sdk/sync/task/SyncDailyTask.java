package com.nd.sdp.transaction.sdk.sync.task;

import android.content.Context;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.utils.OfflineUtil;

import rx.Observable;

/**
 * Syncs the user's tasks. A task whose feedback was saved offline and waits to go up keeps it:
 * OfflineService sends it after the round, and the next round brings the task back.
 */
public class SyncDailyTask extends BaseSyncTableTask<DailyTask> {

    public SyncDailyTask(Context context, DailyTaskDao dao) {
        super(context, dao);
    }

    @Override
    protected Observable<ServerListModel<DailyTask>> pull(long version) {
        return TransactionHttpCom.getSyncDailyTask(version);
    }

    @Override
    protected boolean keepsLocal(DailyTask row) {
        DailyTask local = mDao.queryForId(row.getId());
        return local != null && OfflineUtil.isOffline(local);
    }
}
