package com.nd.sdp.transaction.ui.presenter;

import android.support.annotation.StringRes;

import com.nd.sdp.transaction.sdk.bean.StatisticsTaskResponse;

/**
 * A page of a group's statistics tasks of one kind (unqualified "nopass", "overdue") for a user and
 * a time span.
 */
public interface ITaskUnqualifiedPresenter extends BasePresenter {

    interface IView {
        void loading(boolean show);

        void toast(@StringRes int resId);

        void toast(String text);

        void getStatisticsTaskListSuccess(StatisticsTaskResponse response);

        void setRefreshingFinish();
    }

    void getStatisticsTaskList(String from, String to, String groupId, String type, String userId, int page, int size);

    /**
     * Drops the request in flight.
     */
    void cancel();
}
