package com.nd.sdp.transaction.sdk.sync.task;

import android.content.Context;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import rx.Observable;

/**
 * Syncs the user's tasks.
 */
public class SyncDailyTask extends BaseSyncTableTask<DailyTask> {

    public SyncDailyTask(Context context, DailyTaskDao dao) {
        super(context, dao);
    }

    @Override
    protected Observable<ServerListModel<DailyTask>> pull(long version) {
        return TransactionHttpCom.getSyncDailyTask(version);
    }
}
