/*
 * Pulls the priority levels changed past the table's stored version through getSyncPriorityLevels,
 * and lets BaseSyncTableTask page, write and store the version. It overrides neither versionOf nor
 * keepsLocal, so each pulled row replaces the local one.
 */
package com.nd.sdp.transaction.sdk.sync.task;

import android.content.Context;

import com.nd.sdp.transaction.sdk.bean.PriorityLevel;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.db.dao.PriorityLevelDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import rx.Observable;

/**
 * Syncs the user's priority levels.
 */
public class SyncPriorityLevelTask extends BaseSyncTableTask<PriorityLevel> {

    public SyncPriorityLevelTask(Context context, PriorityLevelDao dao) {
        super(context, dao);
    }

    @Override
    protected Observable<ServerListModel<PriorityLevel>> pull(long version) {
        return TransactionHttpCom.getSyncPriorityLevels(version);
    }
}
