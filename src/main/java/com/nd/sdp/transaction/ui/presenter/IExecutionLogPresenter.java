package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.FeedbackListModel;
import com.nd.sdp.transaction.sdk.bean.TaskLog;

import java.util.List;

/**
 * The execution-log tab's presenter: the feedback history of a task's overdue or redo rounds.
 */
public interface IExecutionLogPresenter extends BasePresenter {
    interface IView {
        void loading(boolean show);

        void toast(String msg);

        void setFeedbackHistoryFail(Throwable e);

        void setFeedbackHistorySuccess(FeedbackListModel feedbackListModel);
    }

    void getFeedbackHistory(String dailyTaskId, List<TaskLog> taskLogs, String createTime);

    void cancel();
}
