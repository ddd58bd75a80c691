/*
 * Pulls the reminders changed past the stored version through getSyncRemind; BaseSyncTableTask
 * does the paging, writing, deleting and version bookkeeping. Every pulled reminder replaces its
 * local row.
 */
package com.nd.sdp.transaction.sdk.sync.task;

import android.content.Context;

import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import rx.Observable;

/**
 * Syncs the user's reminders.
 */
public class SyncTaskRemind extends BaseSyncTableTask<TaskRemind> {

    public SyncTaskRemind(Context context, TaskRemindDao dao) {
        super(context, dao);
    }

    @Override
    protected Observable<ServerListModel<TaskRemind>> pull(long version) {
        return TransactionHttpCom.getSyncRemind(version);
    }
}
