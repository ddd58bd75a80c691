package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.User;

import java.util.List;

/**
 * The transfer screen's presenter: the group's members, and handing a task to one of them.
 */
public interface ITransformMemberPresenter extends BasePresenter {
    interface IView {
        void loading(boolean show);

        void toast(int resId);

        void toast(String msg);

        void gotUsersManager(List<User> userList);

        void tanrsformTaskSuccess(String taskId);
    }

    void getUsersManager(String groupId);

    void transformUnclaimedTask(String taskId, String userId);

    void cancel();
}
