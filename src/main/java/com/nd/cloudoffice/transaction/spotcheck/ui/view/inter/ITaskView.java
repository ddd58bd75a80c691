/*
 * A presenter drives the acceptance screen through these callbacks. It switches loading on and off
 * and shows messages. It reports the results of submitting and of loading a task as success and
 * failure pairs, and it hands over the session.
 */
package com.nd.cloudoffice.transaction.spotcheck.ui.view.inter;

import com.nd.cloudoffice.trans.library.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.SessionBean;

/**
 * The acceptance screen as its presenter sees it.
 */
public interface ITaskView {
    void loading(boolean loading);

    /**
     * Like loading(boolean), with a string resource for the loading message.
     */
    void loading(boolean loading, int strRes);

    void toast(int strRes);

    void toast(String msg);

    void showToastMessage(String msg);

    void submitSuccess(String taskId);

    void submitFailed(String failMsg);

    void getTaskSuccess(DailyTask task);

    void getTaskFailed();

    void setSession(SessionBean bean);
}
