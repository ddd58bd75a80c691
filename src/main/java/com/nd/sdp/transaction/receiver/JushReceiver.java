package com.nd.sdp.transaction.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.nd.android.commons.bus.EventBus;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.db.business.DbOperatorService;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.activity.DialogActivity;
import com.nd.smartcan.commons.util.logger.Logger;

import rx.functions.Action1;

/**
 * The task flow's pushes. A push carries a message about a task in the service's JSON form (the
 * form of GET /messages/{uid}/warn_instances/...): it is stored among the messages and the open
 * screens hear event_task_info_changed with it.
 */
public class JushReceiver {
    private static final String TAG = "JushReceiver";

    private JushReceiver() {
    }

    /**
     * A push that arrived while the app runs (the push event's extra_fields).
     */
    public static void processIMPushByEvent(Context context, String extraFields) {
        MessageModel message = process(extraFields);
        // A push that carries words for the user shows them at once in a dialog.
        if (message != null && !TextUtils.isEmpty(message.getWarnContent())) {
            context.startActivity(new Intent(context, DialogActivity.class)
                    .putExtra("content", message.getWarnContent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * A push the user opened from a notification (the page's "data"; none for a page opened
     * otherwise).
     */
    public static void processIMPushByNotification(Context context, String data) {
        process(data);
    }

    private static MessageModel process(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        MessageModel message;
        try {
            message = TransactionHttpCom.getGson().fromJson(json, MessageModel.class);
        } catch (JsonParseException e) {
            Logger.e(TAG, "not a task message: " + json);
            return null;
        }
        if (message == null || TextUtils.isEmpty(message.getTaskInstanceId())) {
            return null;
        }
        DbOperatorService.getInstance().insetMessage(message).subscribe(new Action1<MessageModel>() {
            @Override
            public void call(MessageModel stored) {
                EventBus.postEvent(Constants.EVENT_TASK_INFO_CHANGED, stored);
            }
        });
        return message;
    }
}
