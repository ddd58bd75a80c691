package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.sdp.transaction.ui.presenter.IAuditFeedbackDetailPresenter;

/**
 * The workload auditor's feedback tab: the tab only reads the task, so the presenter holds no
 * more than the requests it may run; cancel and onDestroy drop them.
 */
public class AuditFeedbackDetailPresenterImpl extends BasePresenterImpl implements IAuditFeedbackDetailPresenter {

    private final IView mView;

    public AuditFeedbackDetailPresenterImpl(IView view) {
        mView = view;
    }

    @Override
    public void cancel() {
        mCompositeSubscription.clear();
    }
}
