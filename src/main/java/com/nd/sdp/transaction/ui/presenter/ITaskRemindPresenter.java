package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.TaskRemind;

/**
 * The reminder screen's presenter: send a task's reminder and keep it in the local database.
 */
public interface ITaskRemindPresenter extends BasePresenter {
    interface IView {
        void loading(boolean show);

        void toast(String msg);

        void toast(int resId);

        void submitFailed(boolean isComplete);

        void submitSuccess(boolean isComplete, TaskRemind taskRemind);

        void updateLocalFailed();

        void updateLocalSuccess(boolean isComplete);
    }

    void cancel();

    void submit(TaskRemind taskRemind, boolean isComplete);

    void updateLocalSqlDate(TaskRemind taskRemind, boolean isComplete);
}
