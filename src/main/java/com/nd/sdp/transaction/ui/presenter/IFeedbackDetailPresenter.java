package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.sdk.bean.UncalimedTaskResponse;

/**
 * The executor's feedback of a task: saving it locally, submitting it, revoking a completed task,
 * taking an unclaimed one and resolving a scanned place.
 */
public interface IFeedbackDetailPresenter extends BasePresenter {

    void revoke(String taskId);

    void takeUnclaimedTask(String taskId);

    void updateLocalSqlDate(DailyTask dailyTask, boolean isComplete);

    void getAddressDetail(String addressId);

    void submit(DailyTask dailyTask, boolean isComplete);

    void cancel();

    interface IView {
        void loading(boolean loading);

        void toast(int id);

        void toast(String msg);

        void submitSuccess(boolean isComplete, DailyTask dailyTask);

        void submitFaild(boolean isComplete);

        void updateLocalSuccess(boolean isComplete);

        void updateLocalFaild();

        void finish();

        void revokeSuccess(DailyTask dailyTask);

        void takeUnclaimedSuccess(UncalimedTaskResponse uncalimedTaskResponse);

        void getAddressSuccess(TaskLocation taskLocation);

        void getAddressFail(Throwable e);
    }
}
