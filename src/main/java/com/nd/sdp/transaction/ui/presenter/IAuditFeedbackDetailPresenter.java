package com.nd.sdp.transaction.ui.presenter;

/**
 * The workload auditor's feedback tab of a task: its running work can be cancelled.
 */
public interface IAuditFeedbackDetailPresenter extends BasePresenter {

    void cancel();

    interface IView {
        void loading(boolean loading);

        void toast(int id);
    }
}
