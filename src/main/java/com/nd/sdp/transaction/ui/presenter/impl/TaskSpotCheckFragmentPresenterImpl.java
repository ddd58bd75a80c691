/*
 * Loads one page of spot-check records for the given groups, executor and time range and feeds
 * them to a paged list view. Page 0 replaces the list and later pages append. The view's refresh
 * indicator is stopped on both completion and error.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.sdp.transaction.sdk.bean.SpotCheckItem;
import com.nd.sdp.transaction.sdk.bean.SpotCheckResult;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ITaskSpotCheckFragmentPresenter;

import java.util.List;

import rx.Subscriber;

public class TaskSpotCheckFragmentPresenterImpl extends BasePresenterImpl implements ITaskSpotCheckFragmentPresenter {

    private IView mView;

    public TaskSpotCheckFragmentPresenterImpl(IView mView) {
        this.mView = mView;
    }

    @Override
    public void getSelectiveCheckRecords(List<String> groupIds, long executorId, final int page, long startTime, long endTime) {
        mCompositeSubscription.add(TransactionHttpCom.getSelectiveCheckRecords(groupIds, executorId, startTime, endTime, page, null, null, null).subscribe(new Subscriber<SpotCheckResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                mView.setRefreshingFinish();
            }

            @Override
            public void onError(Throwable e) {
                mView.setRefreshingFinish();
            }

            @Override
            public void onNext(SpotCheckResult potCheckResult) {
                // A null result is passed on as a null list, so bindListData and appendListData
                // have to accept null.
                List<SpotCheckItem> dailyTasks = null;
                if (potCheckResult != null) {
                    dailyTasks = potCheckResult.getItems();
                }

                if (page == 0) {
                    mView.bindListData(dailyTasks);
                } else {
                    mView.appendListData(dailyTasks);
                }

                int size = dailyTasks == null ? 0 : dailyTasks.size();
                // Fewer than 10 items marks the last page: 7 items, or a null result counted as 0,
                // calls setLoadFinish, while exactly 10 leaves further loading open.
                if (size < 10) {
                    mView.setLoadFinish();
                }
            }
        }));
    }
}
