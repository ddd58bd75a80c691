/*
 * Fetches the current user's complaint statistics through TransactionHttpCom and hands each result
 * to the view through bindStatisticsData. The subscription is kept in the inherited
 * mCompositeSubscription with the presenter's other requests. Errors and completion are ignored,
 * so the view gets no callback when the request fails.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.sdp.transaction.sdk.bean.AppealStatistics;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IComplainCountPresenter;

import rx.Subscriber;
import rx.Subscription;

public class ComplainCountPresenterImpl extends BasePresenterImpl implements IComplainCountPresenter {

    private IView mView;

    public ComplainCountPresenterImpl(IView view) {
        mView = view;
    }

    @Override
    public void getAppealStatistics() {
        Subscription subscription = TransactionHttpCom.getMyComplainCount().subscribe(new Subscriber<AppealStatistics>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AppealStatistics traceStatistic) {
                mView.bindStatisticsData(traceStatistic);
            }
        });
        mCompositeSubscription.add(subscription);

    }
}
