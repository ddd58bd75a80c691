/*
 * Loads the feedback history of a daily task, but only when its task logs contain one of a fixed
 * set of log types; otherwise it just turns loading off. The result or error goes to the view.
 * cancel clears every pending request held in mCompositeSubscription.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.text.TextUtils;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.FeedbackListModel;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IExecutionLogPresenter;
import com.nd.sdp.transaction.utils.ExceptionUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class EcutionLogPresenterImpl extends BasePresenterImpl implements IExecutionLogPresenter {
    private static final String TAG = EcutionLogPresenterImpl.class.getName();
    private IView mView;

    public EcutionLogPresenterImpl(IView view) {
        mView = view;
    }

    @Override
    public void getFeedbackHistory(String dailyTaskId, List<TaskLog> taskLogs, String createTime) {
        // Missing logs, a missing creation time or a missing task id end the call at once with
        // loading switched off, so the view is not left loading.
        if (taskLogs == null||TextUtils.isEmpty(createTime) || TextUtils.isEmpty(dailyTaskId)) {
            mView.loading(false);
            return;
        }
        boolean isOverDue = false;
        for(int i=0;i<taskLogs.size();i++){
            TaskLog taskLog = taskLogs.get(i);
            int taskLogType = taskLog.getType();
            // One log of any listed type is enough, and the loop stops at the first match.
            if(taskLogType == 4 || taskLogType == 21 || taskLogType == 23 || taskLogType==25 ||
                    taskLogType == 27 || taskLogType == 28 || taskLogType==29){
                isOverDue = true;
                break;
            }
        }
        if(!isOverDue){
            mView.loading(false);
            return;
        }
        Subscription subscription = TransactionHttpCom.getTransactionFeedbackHistory(dailyTaskId,createTime).subscribe(new Subscriber<FeedbackListModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the view is told three ways: loading is switched off, a toast shows
                // the server message or the generic get-failed string, and setFeedbackHistoryFail
                // receives the throwable.
                mView.loading(false);
                String msg = ExceptionUtils.getExceptionMessage(e, R.string.transaction_get_fail);
                mView.toast(msg);
                mView.setFeedbackHistoryFail(e);
            }

            @Override
            public void onNext(FeedbackListModel feedbackListModel) {
                mView.loading(false);
                mView.setFeedbackHistorySuccess(feedbackListModel);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancel(){
        // In RxJava 1, clear unsubscribes the held requests but, unlike unsubscribe, leaves the
        // composite usable for later calls.
        mCompositeSubscription.clear();
    }
}
