package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.TraceStatistic;

import java.util.List;

/**
 * The trace of a team's tasks: the groups the user manages and the day's counts per tab.
 */
public interface ITaskTraceActivityPresenter extends BasePresenter {

    interface IView {
        void loading(boolean loading, boolean isSidebar);

        void toast(String msg);

        void bindStatisticsData(TraceStatistic statistic);

        void refreshFragment();

        void bindGroupData(List<Group> groups);
    }

    void getStatistics(List<String> ids, long executorId);

    void getGroupData();
}
