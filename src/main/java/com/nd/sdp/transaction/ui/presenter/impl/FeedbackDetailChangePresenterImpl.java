/*
 * Presenter for a task feedback-detail screen that turns view actions into remote calls through
 * TransactionHttpCom and local reads and writes through DbDataStore and DbOperatorService, then
 * reports each outcome back to the single IView it was built with. Most actions switch the view's
 * loading indicator on, subscribe to an Observable, and switch it off again in the result
 * callbacks before calling a success or failure method on the view. Every subscription is added to
 * the inherited mCompositeSubscription, so cancel() can clear all outstanding requests at once,
 * for example when the screen goes away. updateLocalSql differs: it shows no loading state and
 * reports success through EventBus events instead of the view.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TransactionCourse;
import com.nd.sdp.transaction.sdk.db.business.DbDataStore;
import com.nd.sdp.transaction.sdk.db.business.DbOperatorService;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IFeedbackDetailChangePresenter;
import com.nd.sdp.transaction.utils.ExceptionUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each public method is independent; several can be in flight at once, and they all share mView
 * and the inherited subscription container.
 */
public class FeedbackDetailChangePresenterImpl extends BasePresenterImpl implements IFeedbackDetailChangePresenter {

    /**
     * Target of every callback; it is set once in the constructor and never replaced, so the view
     * must outlive any request that has not been cancelled.
     */
    private IFeedbackDetailChangePresenter.IView mView;
    private static final String TAG = "FeedbackDetailChangePre";

    public FeedbackDetailChangePresenterImpl(IFeedbackDetailChangePresenter.IView view) {
        this.mView = view;
    }

    /**
     * Clears the shared container that every method in this class adds its subscription to, so
     * results arriving afterwards no longer reach the view.
     */
    @Override
    public void cancel() {
        mCompositeSubscription.clear();
    }

    /**
     * Sends a reminder for the task. The loading indicator is cleared only in onNext and onError,
     * because onCompleted does nothing.
     */
    @Override
    public void reminder(DailyTask dailyTask) {

        mView.loading(true);
        Subscription subscription = TransactionHttpCom.postReminder(dailyTask)
                .subscribe(new Subscriber<DailyTask>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        // A toast appears only for a ResourceException that carries extra error
                        // info with a non-empty message. For any other throwable, or an empty
                        // message, the indicator is simply hidden and nothing is shown.
                        if (e instanceof ResourceException) {
                            ResourceException exception = (ResourceException) e;
                            if (exception.getExtraErrorInfo() != null) {
                                if (!TextUtils.isEmpty(exception.getExtraErrorInfo().getMessage())) {
                                    mView.toast(exception.getExtraErrorInfo().getMessage());
                                }
                            }
                        }

                    }

                    @Override
                    public void onNext(DailyTask dailyTask) {
                        // The server answered but returned no task. This is treated like a
                        // failure: a generic reminder-error toast is shown and onQueryFail is
                        // called, not pressSuccess.
                        if (dailyTask == null) {
                            mView.loading(false);
                            mView.toast(R.string.transaction_reminder_error);
                            mView.onQueryFail();
                        } else {
                            mView.loading(false);
                            mView.pressSuccess();
                            mView.toast(R.string.transaction_hasten_task_success);
                        }
                    }
                });
        // Registered so that cancel() can stop this request.
        mCompositeSubscription.add(subscription);
    }

    /**
     * Deletes a custom task remotely. The blocking HTTP call runs on the io scheduler, and the
     * callbacks are delivered on the Android main thread so they can touch the view.
     */
    @Override
    public void deleteCustomTask(final String id) {
        mView.loading(true);
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // On success the stream emits exactly one true. A ResourceException is logged and
                // passed to onError instead. onCompleted is invoked in finally on both paths.
                try {
                    //调用http删除
                    TransactionHttpCom.deleteCustomTask(id);
                    subscriber.onNext(true);
                } catch (ResourceException e) {
                    Log.e(TAG, "deleteCustomTask: ", e);
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses the exception's own message where ExceptionUtils can extract one,
                        // and otherwise falls back to the delete-failed string resource.
                        mView.loading(false);
                        //获取错误信息
                        String msg = ExceptionUtils.getExceptionMessage(e, R.string.transaction_workload_apply_delete_failed);
                        //显示提示
                        mView.toast(msg);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        mView.loading(false);
                        // The view is told to remove the task; the emitted Boolean is not checked
                        // because only true is ever emitted.
                        mView.deleteCustomTask();
                    }
                });

        //添加
        mCompositeSubscription.add(subscription);

    }

    /**
     * Submits a workload application for the given id. It follows the same io-thread and
     * main-thread pattern as deleteCustomTask, and the failure toast falls back to the
     * apply-failed string.
     */
    @Override
    public void postWorkloadApply(final String id) {
        mView.loading(true);
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    //调用接口
                    TransactionHttpCom.postWorkloadApply(id);
                    subscriber.onNext(true);
                } catch (ResourceException e) {
                    Log.e(TAG, "postWorkloadApply: ", e);
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        //获取错误信息
                        String msg = ExceptionUtils.getExceptionMessage(e, R.string.transaction_workload_apply_failed);
                        //显示提示
                        mView.toast(msg);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // Reached only after postWorkloadApply returned without throwing a
                        // ResourceException.
                        mView.loading(false);
                        //显示UI:申请成功
                        mView.workloadApplySuccess();
                    }
                });

        //添加
        mCompositeSubscription.add(subscription);

    }

    /**
     * Withdraws a workload application by calling deleteWorkloadApply. Unlike the two methods
     * above, a ResourceException here is passed to onError without being logged first.
     */
    @Override
    public void cancelWorkloadApply(final String id) {
        mView.loading(true);
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    //调用取消接口
                    TransactionHttpCom.deleteWorkloadApply(id);
                    subscriber.onNext(true);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The fallback text is the cancel-failed resource, so a failure is shown
                        // as a failed cancellation and not as a failed application.
                        mView.loading(false);
                        //获取错误信息
                        String msg = ExceptionUtils.getExceptionMessage(e, R.string.transaction_workload_apply_cancel_failed);
                        //显示提示
                        mView.toast(msg);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        mView.loading(false);
                        //显示UI:取消成功
                        mView.workloadCancelSuccess();
                    }
                });

        //添加
        mCompositeSubscription.add(subscription);

    }

    /**
     * Writes the changed task to the local database. It does not touch the loading indicator, and
     * errors are swallowed silently, so the view never learns whether the write failed.
     */
    @Override
    public void updateLocalSql(DailyTask dailyTask) {
        Subscription subscription = DbOperatorService.getInstance().updateDailyTask(dailyTask)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean o) {
                        Log.e("updateDailyTask", "isSuccess:" + o);
                        // Only a true result makes the other screens refresh. Both a list-refresh
                        // event and a database-changed event are posted, so listeners of either
                        // kind reload. A false result is only logged.
                        if (o) {
                            //发送刷新列表
                            EventBus.postEvent("event_refresh_list");
                            EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Fetches the course-learning state of a transaction. Failure is logged with the exception
     * message and reported through onQueryLearnStateFail; success passes the TransactionCourse
     * straight to the view.
     */
    @Override
    public void queryTaskLearnState(String transactionId) {
        mView.loading(true);
        mCompositeSubscription.add(TransactionHttpCom.getTransactionsLearn(transactionId)
                .subscribe(new Subscriber<TransactionCourse>() {

                    @Override
                    public void onStart() {
                        // Only calls the parent, so no extra request is made before items arrive.
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        Logger.e(TAG, "queryTaskLearnState " + e.getMessage());
                        mView.onQueryLearnStateFail();
                    }

                    @Override
                    public void onNext(TransactionCourse transactionCourse) {
                        mView.loading(false);
                        mView.onQueryLearnStateSuccess(transactionCourse);
                    }
                }));
    }

    /**
     * Records on the server that the transaction's course was studied, then hands the returned
     * TransactionCourse to onPostLearnStateSuccess.
     */
    @Override
    public void postTaskLearnState(String transactionId) {
        mView.loading(true);
        mCompositeSubscription.add(TransactionHttpCom.postTransactionsLearn(transactionId)
                .subscribe(new Subscriber<TransactionCourse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        Logger.e(TAG, "postTaskLearnState " + e.getMessage());
                        // Failure reuses the query-failure callback, so the view cannot tell a
                        // failed post apart from a failed query.
                        mView.onQueryLearnStateFail();
                    }

                    @Override
                    public void onNext(TransactionCourse transactionCourse) {
                        mView.loading(false);
                        mView.onPostLearnStateSuccess(transactionCourse);
                    }
                }));
    }

    /**
     * Reads a task from the local store. The type argument is not used here; it is handed back
     * unchanged so the view knows which action asked for the data.
     */
    @Override
    public void queryLocal(String taskId, final int type) {
        mView.loading(true);
        mCompositeSubscription.add(DbDataStore.getInstance().getLocalTask(taskId)
                .subscribe(new Subscriber<DailyTask>() {
                    @Override
                    public void onCompleted() {
                        // The loading indicator is cleared in all three callbacks, so it is hidden
                        // even when the stream completes without emitting a task.
                        mView.loading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                    }

                    @Override
                    public void onNext(DailyTask dailyTask) {
                        mView.loading(false);
                        // A null task means nothing is stored locally under that id. The view is
                        // told through onQueryLocalFail, which the caller can use to fall back to
                        // query().
                        if(dailyTask!=null){
                            mView.onQueryLocalSuccess(dailyTask, type);
                        }else{
                            mView.onQueryLocalFail();
                        }
                    }
                }));
    }

    /**
     * Fetches the task from the server, passing type through unchanged as queryLocal does. Both a
     * transport error and a null task lead to the same feedback-query-error toast and onQueryFail.
     */
    @Override
    public void query(String taskId, final int type) {
        mView.loading(true);
        Subscription subscription = TransactionHttpCom.getDailyTask(taskId)
                .subscribe(new Subscriber<DailyTask>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        mView.toast(R.string.transaction_feedback_query_error);
                        mView.onQueryFail();
                    }

                    @Override
                    public void onNext(DailyTask dailyTask) {
                        // The null check keeps onQuerySuccess from ever receiving null. For
                        // example, if the server sends back no task, the view shows the error
                        // toast and onQueryFail is called instead.
                        if (dailyTask == null) {
                            mView.loading(false);
                            mView.toast(R.string.transaction_feedback_query_error);
                            mView.onQueryFail();
                        } else {
                            mView.loading(false);
                            mView.onQuerySuccess(dailyTask, type);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
