package com.nd.sdp.transaction.sdk.sync.task;

import android.content.Context;

import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import rx.Observable;

/**
 * Syncs the user's messages. The service gives the messages created after a time, so the
 * table's stored version is the newest message's creation time.
 */
public class SyncTaskMessage extends BaseSyncTableTask<MessageModel> {

    public SyncTaskMessage(Context context, MessageDao dao) {
        super(context, dao);
    }

    @Override
    protected Observable<ServerListModel<MessageModel>> pull(long version) {
        return TransactionHttpCom.getAllMessages(version);
    }

    @Override
    protected long versionOf(MessageModel row) {
        return row.getCreateTime();
    }
}
