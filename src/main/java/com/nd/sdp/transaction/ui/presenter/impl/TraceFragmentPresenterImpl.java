/*
 * Loads the tasks of the given groups for one member and state, a page at a time, and feeds them
 * to the view's list. A null group list ends the refresh without sending a request. Each page
 * either replaces or extends the list, and a page shorter than PAGE_SIZE tells the view there is
 * nothing more to load.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ITraceFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TraceFragmentPresenterImpl extends BasePresenterImpl implements ITraceFragmentPresenter {

    /** The service's page size for the group tasks. */
    private static final int PAGE_SIZE = 10;

    private final IView mView;

    public TraceFragmentPresenterImpl(IView view) {
        mView = view;
    }

    /** Page 0 replaces the list, later pages append; a short page ends the loading. */
    @Override
    public void getTaskData(List<String> groupIds, long memberId, int state, final int page) {
        // Without groups there is nothing to ask for, and ending the refresh stops the indicator
        // from spinning on.
        if (groupIds == null) {
            mView.setRefreshingFinish();
            return;
        }
        mCompositeSubscription.add(TransactionHttpCom.getGroupTask(groupIds, memberId, 0, 0, false, null, null, state, page, null, null)
                .subscribe(new Subscriber<ServerListModel<DailyTask>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setRefreshingFinish();
                        mView.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(ServerListModel<DailyTask> model) {
                        // A null model or item list counts as an empty page, so it still reaches
                        // the short-page check below and ends the loading.
                        List<DailyTask> tasks = model == null || model.getItems() == null ? new ArrayList<DailyTask>() : model.getItems();
                        if (page == 0) {
                            mView.bindListData(tasks);
                        } else {
                            mView.appendListData(tasks);
                        }
                        // Example: a page of 10 items leaves load-more on and a page of 7 ends it.
                        // When the total is a multiple of 10, the next page comes back empty and
                        // ends it then.
                        if (tasks.size() < PAGE_SIZE) {
                            mView.setLoadFinish();
                        }
                        // The refresh ends here and in onError, because onCompleted does nothing.
                        mView.setRefreshingFinish();
                    }
                }));
    }
}
