/*
 * The set is cleared rather than unsubscribed, so after onDestroy it stays open and requests added
 * later still run.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.sdp.transaction.ui.presenter.BasePresenter;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds a presenter's running requests; onDestroy cancels them.
 */
public class BasePresenterImpl implements BasePresenter {

    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void onDestroy() {
        mCompositeSubscription.clear();
    }
}
