package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;

/**
 * Terminates a task (this one or all its cycles) with a reason.
 */
public interface ITaskTerminationPresenter extends BasePresenter {

    interface IView {
        void loading(boolean loading);

        void toast(int id);

        void toast(String string);

        void result(boolean result);
    }

    void submit(DailyTask task, String mode, String reason);

    void cancel();
}
