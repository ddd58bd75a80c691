/*
 * Loads the details of one address for the view, in two variants that differ only in the
 * TransactionHttpCom call they make, getAddressDetailRx or getAddressDetail. Each wraps the
 * blocking call in an Observable run on the io scheduler with results observed on the Android main
 * thread. It turns the view's loading state on before the request and off in both callbacks, and
 * adds the subscription to mCompositeSubscription. A null detail and an error both reach
 * getAddressFail, the first with null and the second with the exception.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.util.Log;

import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ITaskLocatePresenter;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskLocatePresenterImpl extends BasePresenterImpl implements ITaskLocatePresenter {

    private static final String TAG = "TaskLocatePresenterImpl";
    public IView mView;

    public TaskLocatePresenterImpl(IView mView) {
        this.mView = mView;
    }

    @Override
    public void getAddressDetailResult(final String addressId) {
        // loading(true) runs on the caller's thread before the request is scheduled.
        mView.loading(true);
        Subscription subscription = Observable.create(new Observable.OnSubscribe<TaskLocation>() {
            @Override
            public void call(Subscriber<? super TaskLocation> subscriber) {
                try {
                    // Runs on an io thread, so the HTTP call may block here.
                    TaskLocation detail = TransactionHttpCom.getAddressDetailRx(addressId);
                    subscriber.onNext(detail);
                } catch (ResourceException e) {
                    Log.e(TAG, "getAddressDetailRx: ", e);
                    // Only ResourceException is caught and logged here before being passed to
                    // onError.
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<TaskLocation>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.loading(false);
                mView.getAddressFail(e);
            }

            @Override
            public void onNext(TaskLocation taskLocation) {
                mView.loading(false);
                // A null result is reported as a failure with no throwable, so getAddressFail has
                // to accept null.
                if (taskLocation != null) {
                    mView.getAddressSuccess(taskLocation);
                } else {
                    mView.getAddressFail(null);
                }
            }
        });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getAddressDetail(final String addressId) {
        // Same flow and callbacks as getAddressDetailResult, differing only in calling
        // getAddressDetail, so the view cannot tell the two apart.
        mView.loading(true);
        Subscription subscription = Observable.create(new Observable.OnSubscribe<TaskLocation>() {
            @Override
            public void call(Subscriber<? super TaskLocation> subscriber) {
                try {
                    TaskLocation detail = TransactionHttpCom.getAddressDetail(addressId);
                    subscriber.onNext(detail);
                } catch (ResourceException e) {
                    Log.e(TAG, "getAddressDetail: ", e);
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<TaskLocation>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.loading(false);
                mView.getAddressFail(e);
            }

            @Override
            public void onNext(TaskLocation taskLocation) {
                mView.loading(false);
                if (taskLocation != null) {
                    mView.getAddressSuccess(taskLocation);
                } else {
                    mView.getAddressFail(null);
                }
            }
        });

        mCompositeSubscription.add(subscription);
    }
}
