/*
 * Sends a reminder's feedback to the server and updates the reminder in the local database,
 * reporting each outcome to the view. submit runs postRemindFeedback on the io scheduler and turns
 * server errors into a readable message before the view sees them. The isComplete flag is passed
 * through unchanged to submitFailed, submitSuccess and updateLocalSuccess. updateLocalSqlDate
 * subscribes to DbOperatorService.updateTaskRemind as returned, setting no schedulers here.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.db.business.DbOperatorService;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ITaskRemindPresenter;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskRemindPresenterImpl extends BasePresenterImpl implements ITaskRemindPresenter {

    private static final String TAG = "TaskRemindPresenterImpl";
    private IView mView;

    public TaskRemindPresenterImpl(IView mView) {
        this.mView = mView;
    }

    @Override
    public void cancel() {
        // clear unsubscribes work in flight but keeps the composite usable, so later submit or
        // update calls can still be added and run.
        mCompositeSubscription.clear();
    }

    @Override
    public void submit(final TaskRemind taskRemind, final boolean isComplete) {
        mView.loading(true);
        Subscription subscription = Observable.create(new Observable.OnSubscribe<TaskRemind>() {
            @Override
            public void call(Subscriber<? super TaskRemind> subscriber) {
                try {
                    TaskRemind taskRemindRs = TransactionHttpCom.postRemindFeedback(taskRemind);
                    subscriber.onNext(taskRemindRs);
                } catch (ResourceException e) {
                    Log.e(TAG, "submit: ", e);
                    // The server's extra error message is used when present; otherwise the
                    // localized save-failure text. For example, an exception whose extra info has
                    // an empty message falls back to transaction_save_fail_try_again.
                    String errMsg;
                    if (e.getExtraErrorInfo() == null
                        || TextUtils.isEmpty(e.getExtraErrorInfo().getMessage())) {
                        errMsg = AppFactory.instance()
                            .getApplicationContext()
                            .getString(R.string.transaction_save_fail_try_again);
                    } else {
                        errMsg = e.getExtraErrorInfo().getMessage();
                    }
                    // The chosen text is wrapped in a plain Throwable so onError can toast
                    // e.getMessage() directly.
                    subscriber.onError(new Throwable(errMsg));
                }
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<TaskRemind>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.loading(false);
                mView.toast(e.getMessage());
                mView.submitFailed(isComplete);
            }

            @Override
            public void onNext(TaskRemind result) {
                mView.loading(false);
                // A null reply counts as a failure and shows the same text as a server error
                // without a message.
                if (result == null) {
                    mView.toast(R.string.transaction_save_fail_try_again);
                    mView.submitFailed(isComplete);
                } else {
                    mView.toast(R.string.transaction_finished);
                    mView.submitSuccess(isComplete, result);
                }
            }
        });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void updateLocalSqlDate(final TaskRemind taskRemind, final boolean isComplete) {
        // Success is judged only by onNext: any emitted Boolean, true or false, calls
        // updateLocalSuccess. No loading state is shown for this local update.
        Subscription subscription = DbOperatorService.getInstance().updateTaskRemind(taskRemind).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.updateLocalFailed();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                mView.updateLocalSuccess(isComplete);
            }
        });

        mCompositeSubscription.add(subscription);
    }
}
