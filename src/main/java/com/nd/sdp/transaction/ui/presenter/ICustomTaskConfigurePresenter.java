/*
 * Contract between the custom-task screen and its presenter: getOrg loads the user's groups for
 * the screen to choose from, and submit saves the new task. The results come back through the
 * IView methods.
 */
package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.TaskAddress;
import com.nd.sdp.transaction.sdk.bean.TransactionV1;

import java.util.List;

/**
 * Makes a custom task: the user's groups to choose from, then the save.
 */
public interface ICustomTaskConfigurePresenter extends BasePresenter {

    interface IView {
        void loading(int strId);

        void hideLoadingDialog();

        void toast(String msg);

        void toast(int strId);

        void submitSuccess(DailyTask task);

        void getOrgSuccess(List<Group> groups, boolean showDialog);
    }

    void submit(String taskName, TaskAddress address, String desc, TransactionV1 transaction, boolean autoApprove, String org);

    void getOrg(boolean showDialog);
}
