package com.nd.sdp.transaction.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.commons.bus.EventBus;
import com.nd.sdp.transaction.sdk.sync.SyncConstants;
import com.nd.sdp.transaction.utils.CommonUtil;

/**
 * Registered by ImmediatelySyncService for CONNECTIVITY_CHANGE: when the network is there again,
 * a sync round starts (and after it the offline feedback goes up).
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CommonUtil.JudgeNetWorkStatus(context)) {
            EventBus.postEvent(SyncConstants.EVENT_DATABASE_DATA_CHANGED);
        }
    }
}
