/*
 * Declares a presenter that loads finished tasks for an attribute id and can cancel the request.
 * Its view shows loading, receives the task list and shows messages.
 */
package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;

import java.util.List;

public interface IEquipmentHistoryPresenter extends BasePresenter{

    interface IView {
        /**
         * 加载中
         * @param show true：显示，false：消失
         */
        void loading(boolean show);

        /**
         * 获取历史设备成功回调
         *
         * @param taskList taskList
         */
        void getFinishTaskListSuccess(List<DailyTask> taskList);

        void toast(String msg);

        /**
         * Overload taking a string resource id instead of message text.
         */
        void toast(int resId);

    }


    /**
     * 取消获取任务详情
     */
    void cancel();

    /**
     * 获取已完成任务设备列表
     */
    void getFinishTaskList(String attrId);
}
