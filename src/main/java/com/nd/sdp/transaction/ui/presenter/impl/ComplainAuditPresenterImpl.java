/*
 * Fetches a page of audit appeals and routes it to the view's bind or append call. Each request
 * joins the inherited subscription set, so onDestroy stops its callbacks. The refresh indicator is
 * ended by onCompleted after a page has been delivered, or by onError.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.bean.CountListModel;
import com.nd.sdp.transaction.sdk.bean.TaskAppeal;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IComplainAuditPresenter;
import com.nd.sdp.transaction.utils.ExceptionUtils;

import java.util.List;

import rx.Subscriber;

/**
 * The appeals the user audits (state 0 pending, 1 audited), 10 a page, through
 * TransactionHttpCom.getComplainAuditList.
 */
public class ComplainAuditPresenterImpl extends BasePresenterImpl implements IComplainAuditPresenter {

    private IView mView;

    public ComplainAuditPresenterImpl(IView view) {
        mView = view;
    }

    /**
     * Page 0 replaces the list and any other page appends to it; a page of fewer than 10 ends the
     * loading.
     */
    @Override
    public void getTaskData(int state, final int page) {
        mCompositeSubscription.add(TransactionHttpCom.getComplainAuditList(state, page)
                .subscribe(new Subscriber<CountListModel<TaskAppeal>>() {
                    @Override
                    public void onCompleted() {
                        mView.setRefreshingFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setRefreshingFinish();
                        // No setLoadFinish on this path, so after an error the list can still ask
                        // for the same page.
                        mView.toast(ExceptionUtils.getExceptionMessage(e, R.string.transaction_get_fail));
                    }

                    @Override
                    public void onNext(CountListModel<TaskAppeal> model) {
                        // A missing model yields null, which the view receives as is and which
                        // also ends paging below.
                        List<TaskAppeal> list = model == null ? null : model.getItems();
                        if (page == 0) {
                            mView.bindListData(list);
                        } else {
                            mView.appendListData(list);
                        }
                        // Example with a page size of 10: 10 items leave paging open, while 4
                        // items or null end it. A last page of exactly 10 needs one more, empty
                        // fetch to stop.
                        if (list == null || list.size() < Constants.DEFAULT_PAGE_SIZE) {
                            mView.setLoadFinish();
                        }
                    }
                }));
    }
}
