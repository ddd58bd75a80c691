/*
 * Ends a daily task through TransactionHttpCom.deleteTermination with the given mode and reason
 * and reports the outcome to the view. A reply of "OK" gives a success toast and result(true). Any
 * other code gives an error toast and result(false).
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.text.TextUtils;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ITaskTerminationPresenter;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Subscriber;
import rx.Subscription;

public class TaskTerminationPresenterImpl extends BasePresenterImpl implements ITaskTerminationPresenter {


    private IView mView;

    public TaskTerminationPresenterImpl(IView mView) {
        this.mView = mView;
    }

    @Override
    public void submit(DailyTask task, String mode, String reason) {
        mView.loading(true);
        Subscription subscription = TransactionHttpCom.deleteTermination(task, mode, reason).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.loading(false);
                // Only a ResourceException with a non-empty extra message produces a toast; any
                // error turns loading off, but result is not called.
                if (e instanceof ResourceException) {
                    ResourceException exception = (ResourceException) e;
                    if (exception.getExtraErrorInfo() != null && !TextUtils.isEmpty(exception.getExtraErrorInfo().getMessage())) {
                        mView.toast(exception.getExtraErrorInfo().getMessage());
                    }
                }
            }

            @Override
            public void onNext(String code) {
                mView.loading(false);
                // The comparison is exact and case-sensitive, so "ok" counts as a failure.
                if (code.equals("OK")) {
                    mView.toast(R.string.transaction_termination_success);
                    mView.result(true);
                } else {
                    mView.toast(R.string.transaction_termination_error);
                    mView.result(false);
                }
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancel() {

    }
}
