/*
 * Fetches one page of statistics tasks for a period, group, type and user, and passes the response
 * to the view. The blocking TransactionHttpCom call runs inside the OnSubscribe handed to
 * RxUtil.doAsync. A ResourceException from that call becomes onError, which ends the refresh
 * indicator and shows a message that ExceptionUtils builds from the error and
 * transaction_get_fail. Each request's subscription goes into mCompositeSubscription, and cancel
 * drops whatever it holds.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.StatisticsTaskResponse;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ITaskUnqualifiedPresenter;
import com.nd.sdp.transaction.utils.ExceptionUtils;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Observable;
import rx.Subscriber;

/**
 * Loads a page of statistics tasks through TransactionHttpCom.getStatisticsTaskDetail, off the main
 * thread; the refresh and load-more indicators end whichever way it finishes.
 */
public class TaskUnqualifiedPresenterImpl extends BasePresenterImpl implements ITaskUnqualifiedPresenter {

    private IView mView;

    public TaskUnqualifiedPresenterImpl(IView view) {
        mView = view;
    }

    @Override
    public void getStatisticsTaskList(final String from, final String to, final String groupId, final String type,
                                      final String userId, final int page, final int size) {
        mCompositeSubscription.add(RxUtil.doAsync(new Observable.OnSubscribe<StatisticsTaskResponse>() {
            @Override
            public void call(Subscriber<? super StatisticsTaskResponse> subscriber) {
                try {
                    // onNext comes before onCompleted, so the view has the page before onCompleted
                    // ends the refresh indicator.
                    subscriber.onNext(TransactionHttpCom.getStatisticsTaskDetail(from, to, groupId, type, userId, page, size));
                    subscriber.onCompleted();
                } catch (ResourceException e) {
                    // Only a ResourceException is caught here and routed to onError, which ends
                    // the indicator and shows the failure message.
                    subscriber.onError(e);
                }
            }
        }, new Subscriber<StatisticsTaskResponse>() {
            @Override
            public void onCompleted() {
                mView.setRefreshingFinish();
            }

            @Override
            public void onError(Throwable e) {
                mView.setRefreshingFinish();
                mView.toast(ExceptionUtils.getExceptionMessage(e, R.string.transaction_get_fail));
            }

            @Override
            public void onNext(StatisticsTaskResponse response) {
                mView.getStatisticsTaskListSuccess(response);
            }
        }));
    }

    @Override
    public void cancel() {
        // Drops every subscription added so far, so a request still running no longer calls back
        // into the view.
        mCompositeSubscription.clear();
    }
}
