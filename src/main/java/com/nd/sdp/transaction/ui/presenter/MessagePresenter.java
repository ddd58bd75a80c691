package com.nd.sdp.transaction.ui.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.commons.bus.EventBus;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Clears the messages about a task once its detail is seen: they are marked read on the service
 * and removed from the local message table, and the message lists hear event_msg_refresh.
 */
public class MessagePresenter {
    private static final String TAG = "MessagePresenter";

    /** Told when a message has been cleared. */
    public interface OnMessageDeleteListener {
        void onDeleted(MessageModel messageModel);
    }

    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /** Every message about the task, read on the service; the local ones go at once. */
    public void deleteAllMessage(DailyTask dailyTask) {
        if (dailyTask == null || TextUtils.isEmpty(dailyTask.getId())) {
            return;
        }
        MessageDao.getInstance().deleteAllMessageByTaskId(dailyTask.getId());
        mCompositeSubscription.add(TransactionHttpCom.putMessageReadByTaskId(dailyTask.getId())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "deleteAllMessage: " + e);
                    }

                    @Override
                    public void onNext(Integer count) {
                        if (count != null && count > 0) {
                            EventBus.postEvent("event_msg_refresh");
                        }
                    }
                }));
    }

    /**
     * One message, read on the service and removed locally. With showLoading the activity shows a
     * progress dialog meanwhile. The listener (may be null) hears when it is done.
     */
    public void deleteMessage(final MessageModel messageModel, boolean showLoading, Activity activity,
                              final OnMessageDeleteListener listener) {
        if (messageModel == null || TextUtils.isEmpty(messageModel.getId())) {
            return;
        }
        final ProgressDialog dialog = showLoading && activity != null && !activity.isFinishing()
                ? ProgressDialog.show(activity, null, null) : null;
        MessageDao.getInstance().deleteById(messageModel.getId());
        mCompositeSubscription.add(TransactionHttpCom.putMessageRead(messageModel.getId())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "deleteMessage: " + e);
                        done();
                    }

                    @Override
                    public void onNext(Integer count) {
                        done();
                    }

                    private void done() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        EventBus.postEvent("event_msg_refresh");
                        if (listener != null) {
                            listener.onDeleted(messageModel);
                        }
                    }
                }));
    }

    public void onDestroy() {
        mCompositeSubscription.clear();
    }
}
