package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskTemplateV1;

/**
 * Makes a task from a template: loads the template's transaction, then saves the task.
 */
public interface ITaskConfigurePresenter extends BasePresenter {

    interface IView {
        void loading(int strId);

        void hideLoadingDialog();

        void toast(String msg);

        void getTransactionSuccess(DailyTask dailyTask);

        void submitSuccess(DailyTask task);
    }

    void getTransaction(String id, TaskTemplateV1 taskTemplate);

    void submit(DailyTask task, TaskTemplateV1 template, boolean autoApprove);
}
