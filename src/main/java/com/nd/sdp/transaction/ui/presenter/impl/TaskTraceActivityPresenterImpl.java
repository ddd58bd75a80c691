/*
 * Loads trace statistics and the group list for an activity screen. getStatistics hands each
 * TraceStatistic straight to the view and ignores errors. getGroupData puts a selected "all
 * groups" entry at the front of the server's group list, then binds the list and refreshes the
 * fragment. An error is handled as an empty list, so the view still gets that single entry.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.app.Activity;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.bean.TraceStatistic;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.ITaskTraceActivityPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TaskTraceActivityPresenterImpl extends BasePresenterImpl implements ITaskTraceActivityPresenter {

    private IView mView;

    /**
     * getGroupData casts this view to Activity to read a string, so it has to be an Activity.
     */
    public TaskTraceActivityPresenterImpl(IView mView) {
        this.mView = mView;
    }

    @Override
    public void getStatistics(List<String> ids, long executorId) {
        mCompositeSubscription.add(TransactionHttpCom.getTraceStatistics(ids, executorId).subscribe(new Subscriber<TraceStatistic>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(TraceStatistic statistic) {
                // No null check: the view receives whatever the statistics call emits.
                mView.bindStatisticsData(statistic);
            }
        }));
    }

    @Override
    public void getGroupData() {
        mCompositeSubscription.add(TransactionHttpCom.getGroupsManagement().subscribe(new Subscriber<ServerListModel<Group>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // As an answer with no groups: the "all groups" entry only.
                onNext(new ServerListModel<Group>());
            }

            @Override
            public void onNext(ServerListModel<Group> groupServerListModel) {
                // A null model binds nothing; an empty model, as built in onError, still yields
                // the single all-groups entry.
                if (groupServerListModel != null) {
                    List<Group> items = groupServerListModel.getItems();
                    if (items == null) {
                        // A new list replaces missing items so the entry can still be inserted at
                        // index 0.
                        items = new ArrayList<>();
                    }

                    Group group = new Group();
                    // Only the added entry is marked selected here; server groups keep whatever
                    // selection they arrived with.
                    group.setSelect(true);
                    group.setName(((Activity)mView).getString(R.string.transaction_all_group));
                    items.add(0, group);

                    mView.bindGroupData(items);
                    mView.refreshFragment();
                }
            }
        }));
    }

}
