/*
 * Sends an executor's feedback, revokes a completed task, takes an unclaimed task, looks up an
 * address and saves a task to the local database. Each is one request added to the inherited
 * subscription set, so cancel or onDestroy drop its callbacks. Blocking service calls are wrapped
 * by RxUtil.toObservable, and their ResourceException is rethrown as an IllegalStateException
 * carrying message(e), so onError can show that text directly. submit does not write the database
 * itself; only updateLocalSqlDate does.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.DailyTaskResponse;
import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.sdk.bean.UncalimedTaskResponse;
import com.nd.sdp.transaction.sdk.db.business.DbOperatorService;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IFeedbackDetailPresenter;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func0;

/**
 * The executor's feedback of one task: the feedback goes to the task-flow service
 * (putTaskFeedback), the task the service answers is kept in the local database, a completed
 * task can be revoked and an unclaimed one taken.
 */
public class FeedbackDetailPresenterImpl extends BasePresenterImpl implements IFeedbackDetailPresenter {

    private static final String TAG = "FeedbackDetailPresenter";
    private final IView mView;

    public FeedbackDetailPresenterImpl(IView view) {
        mView = view;
    }

    @Override
    public void cancel() {
        mCompositeSubscription.clear();
    }

    /**
     * On success the view gets the task as the service stored it; a refused or failed request
     * shows the service's message and hands the view back isComplete.
     */
    @Override
    public void submit(final DailyTask dailyTask, final boolean isComplete) {
        // The spinner is turned off on both paths below, in onError and at the start of onNext.
        mView.loading(true);
        Subscription subscription = RxUtil.toObservable(new Func0<DailyTaskResponse>() {
            @Override
            public DailyTaskResponse call() {
                try {
                    return TransactionHttpCom.putTaskFeedback(dailyTask);
                } catch (ResourceException e) {
                    Log.e(TAG, "submit: ", e);
                    // The unchecked wrapper lets the checked ResourceException leave call(), and
                    // its message is the service's text or the retry string.
                    throw new IllegalStateException(message(e), e);
                }
            }
        }).subscribe(new Subscriber<DailyTaskResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.loading(false);
                // For the wrapped exception this is message(e); any other exception shows its own
                // message, which may be null.
                mView.toast(e.getMessage());
                mView.submitFaild(isComplete);
            }

            @Override
            public void onNext(DailyTaskResponse response) {
                mView.loading(false);
                // An answer without an item counts as a failure, so the view gets submitFaild with
                // the same isComplete it passed in.
                if (response == null || response.getItem() == null) {
                    mView.toast(R.string.transaction_save_fail_try_again);
                    mView.submitFaild(isComplete);
                } else {
                    mView.toast(R.string.transaction_finished);
                    mView.submitSuccess(isComplete, response.getItem());
                }
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void updateLocalSqlDate(DailyTask dailyTask, final boolean isComplete) {
        Subscription subscription = DbOperatorService.getInstance().updateDailyTask(dailyTask).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "updateLocalSqlDate: ", e);
                mView.updateLocalFaild();
            }

            @Override
            public void onNext(Boolean saved) {
                // isComplete is carried through unchanged so the view knows which submit the save
                // followed.
                mView.updateLocalSuccess(isComplete);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void revoke(String taskId) {
        mView.loading(true);
        // putRevokeTask already returns an observable, so its ResourceException is unwrapped in
        // onError rather than inside a Func0.
        Subscription subscription = TransactionHttpCom.putRevokeTask(taskId).subscribe(new Subscriber<DailyTaskResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.loading(false);
                // Same text rule as the other calls: the service's message when the error is a
                // ResourceException.
                mView.toast(e instanceof ResourceException ? message((ResourceException) e) : e.getMessage());
            }

            @Override
            public void onNext(DailyTaskResponse response) {
                mView.loading(false);
                if (response == null || response.getItem() == null) {
                    mView.toast(R.string.transaction_save_fail_try_again);
                } else {
                    mView.revokeSuccess(response.getItem());
                }
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void takeUnclaimedTask(final String taskId) {
        mView.loading(true);
        // Same wrapping as submit, so onError shows the service's text; on failure the view gets
        // only the toast, with no failure callback.
        Subscription subscription = RxUtil.toObservable(new Func0<UncalimedTaskResponse>() {
            @Override
            public UncalimedTaskResponse call() {
                try {
                    return TransactionHttpCom.putTakeUnclaimedTask(taskId);
                } catch (ResourceException e) {
                    Log.e(TAG, "takeUnclaimedTask: ", e);
                    throw new IllegalStateException(message(e), e);
                }
            }
        }).subscribe(new Subscriber<UncalimedTaskResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.loading(false);
                mView.toast(e.getMessage());
            }

            @Override
            public void onNext(UncalimedTaskResponse response) {
                mView.loading(false);
                // The response is passed on unchecked, null included.
                mView.takeUnclaimedSuccess(response);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getAddressDetail(final String addressId) {
        // Unlike the other requests this shows no spinner, and failures go to getAddressFail
        // instead of a toast.
        Subscription subscription = RxUtil.toObservable(new Func0<TaskLocation>() {
            @Override
            public TaskLocation call() {
                try {
                    return TransactionHttpCom.getAddressDetail(addressId);
                } catch (ResourceException e) {
                    throw new IllegalStateException(message(e), e);
                }
            }
        }).subscribe(new Subscriber<TaskLocation>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Passes the underlying cause when there is one, so the view gets the original
                // ResourceException rather than the wrapper.
                mView.getAddressFail(e.getCause() != null ? e.getCause() : e);
            }

            @Override
            public void onNext(TaskLocation taskLocation) {
                mView.getAddressSuccess(taskLocation);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /** The service's message, else the retry text. */
    private static String message(ResourceException e) {
        // Falls back to transaction_save_fail_try_again, read through the application context,
        // when the error has no extra info or its message is empty.
        if (e.getExtraErrorInfo() == null || TextUtils.isEmpty(e.getExtraErrorInfo().getMessage())) {
            return com.nd.smartcan.appfactory.AppFactory.instance().getApplicationContext()
                    .getString(R.string.transaction_save_fail_try_again);
        }
        return e.getExtraErrorInfo().getMessage();
    }
}
