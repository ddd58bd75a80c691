/*
 * Loads one page of the user's exception reports in the given states and passes it to the view.
 * The request joins the inherited subscription set, so onDestroy drops its callbacks. onCompleted
 * and onError both end the refresh indicator, while only onNext decides whether more pages exist.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.bean.ExceptionModel;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IAbnormalFragmentPresenter;
import com.nd.sdp.transaction.utils.ExceptionUtils;

import java.util.List;

import rx.Subscriber;

/**
 * Lists my exception reports through TransactionHttpCom.getMyException (10 a page).
 */
public class AbnormalFragmentPresenterImpl extends BasePresenterImpl implements IAbnormalFragmentPresenter {

    private IView mView;

    public AbnormalFragmentPresenterImpl(IView view) {
        mView = view;
    }

    @Override
    public void getTaskData(List<String> states, final int page) {
        mCompositeSubscription.add(TransactionHttpCom.getMyException(states, page)
                .subscribe(new Subscriber<ServerListModel<ExceptionModel>>() {
                    @Override
                    public void onCompleted() {
                        mView.setRefreshingFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setRefreshingFinish();
                        // A failure leaves paging open, since setLoadFinish is not called here, so
                        // the same page can be requested again.
                        mView.toast(ExceptionUtils.getExceptionMessage(e, R.string.transaction_get_fail));
                    }

                    @Override
                    public void onNext(ServerListModel<ExceptionModel> model) {
                        List<ExceptionModel> list = model == null ? null : model.getItems();
                        if (page == 0) {
                            mView.bindListData(list);
                        } else {
                            mView.appendListData(list);
                        }
                        // A short page is taken as the last one. With a page size of 10, 7 items
                        // or a null list stop paging, while 10 items leave it open, so a final
                        // full page costs one more empty request.
                        if (list == null || list.size() < Constants.DEFAULT_PAGE_SIZE) {
                            mView.setLoadFinish();
                        }
                    }
                }));
    }
}
