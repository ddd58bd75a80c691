/*
 * Loads pages of the user's complaints into a list view and runs cancel and delete requests on
 * single complaints. Page 0 replaces the list, and later pages append to it. Cancel and delete
 * follow the same pattern: on success they post three refresh events on EventBus so other screens
 * reload, then toast a success string. On failure they toast the message from ExceptionUtils, with
 * a fallback string for each action. Every subscription goes into the inherited
 * mCompositeSubscription.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.bean.TaskAppeal;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IComplainFragmentPresenter;
import com.nd.sdp.transaction.utils.ContextUtil;
import com.nd.sdp.transaction.utils.ExceptionUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class ComplainFragmentPresenterImpl extends BasePresenterImpl implements IComplainFragmentPresenter {

    private IView mView;

    public ComplainFragmentPresenterImpl(IView view) {
        mView = view;
    }

    @Override
    public void getTaskData(int state, final int page) {
        Subscription subscription = TransactionHttpCom.getMyComplainList(state, page).subscribe(new Subscriber<ServerListModel<TaskAppeal>>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onCompleted() {
                // Both completion and error end the refresh indicator, so a failed load never
                // leaves the view refreshing; the error itself is not shown.
                mView.setRefreshingFinish();
            }

            @Override
            public void onError(Throwable e) {
                mView.setRefreshingFinish();
            }

            @Override
            public void onNext(ServerListModel<TaskAppeal> taskAppealServerListModel) {
                // A null response leaves this list null, and it is still passed to bindListData or
                // appendListData, so the view must accept null.
                List<TaskAppeal> taskAppeals = null;

                if (taskAppealServerListModel != null) {
                    taskAppeals = taskAppealServerListModel.getItems();
                }

                if (page == 0) {
                    mView.bindListData(taskAppeals);
                } else {
                    mView.appendListData(taskAppeals);
                }

                // fewer items than a full page means there is nothing more to load
                int size = taskAppeals == null ? 0 : taskAppeals.size();
                // For example, a page of 7 items or a null list (size 0) calls setLoadFinish,
                // while a page of exactly 10 keeps paging open.
                if (size < 10) {
                    mView.setLoadFinish();
                }
            }
        });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void complainCancel(String id) {

        Subscription subscription = TransactionHttpCom.complainCancel(id).subscribe(new Subscriber<TaskAppeal>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                String msg = ExceptionUtils.getExceptionMessage(e, R.string.transaction_complain_cancel_fail);
                mView.toast(msg);
            }

            @Override
            public void onNext(TaskAppeal taskAppeal) {
                // The returned TaskAppeal is not used; listeners of these events fetch fresh data
                // instead, and the events go out before the toast.
                EventBus.postEvent("event_refresh_list");
                EventBus.postEvent("event_refresh_my_complain");
                EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
                String msg = ContextUtil.INSTANCE.getPluginContext().getString(R.string.transaction_complain_cancel_success);
                mView.toast(msg);
            }
        });

        mCompositeSubscription.add(subscription);

    }

    @Override
    public void complainDelete(String id) {
        Subscription subscription = TransactionHttpCom.complainDelete(id).subscribe(new Subscriber<TaskAppeal>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                String msg = ExceptionUtils.getExceptionMessage(e, R.string.transaction_complain_delete_fail);
                mView.toast(msg);
            }

            @Override
            public void onNext(TaskAppeal taskAppeal) {
                // These are the same three events as in complainCancel, so listeners get the same
                // signal for a delete as for a cancel.
                EventBus.postEvent("event_refresh_list");
                EventBus.postEvent("event_refresh_my_complain");
                EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
                String msg = ContextUtil.INSTANCE.getPluginContext().getString(R.string.transaction_complain_delete_success);
                mView.toast(msg);
            }
        });

        mCompositeSubscription.add(subscription);
    }

}
