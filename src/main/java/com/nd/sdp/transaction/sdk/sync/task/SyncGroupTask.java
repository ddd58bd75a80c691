/*
 * Pulls the groups changed past the table's stored version through getSyncGroup and hands them to
 * BaseSyncTableTask to write. It keeps the default row version and never keeps a local row over a
 * pulled one.
 */
package com.nd.sdp.transaction.sdk.sync.task;

import android.content.Context;

import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.db.dao.GroupDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import rx.Observable;

/**
 * Syncs the user's groups.
 */
public class SyncGroupTask extends BaseSyncTableTask<Group> {

    public SyncGroupTask(Context context, GroupDao dao) {
        super(context, dao);
    }

    @Override
    protected Observable<ServerListModel<Group>> pull(long version) {
        return TransactionHttpCom.getSyncGroup(version);
    }
}
