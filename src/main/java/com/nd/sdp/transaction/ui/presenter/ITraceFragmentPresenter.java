package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;

import java.util.List;

/**
 * The tasks of one trace tab (1 pending, 2 overdue, 3 exception, 4 finished, 5 terminated) of
 * the chosen groups and member, a page at a time.
 */
public interface ITraceFragmentPresenter extends BasePresenter {

    interface IView {
        void setLoadFinish();

        void setRefreshingFinish();

        void loading(boolean isLoading);

        void toast(String msg);

        void bindListData(List<DailyTask> taskList);

        void appendListData(List<DailyTask> taskList);
    }

    void getTaskData(List<String> groupIds, long memberId, int state, int page);
}
