/*
 * Declares a presenter that loads grouped data; its view can refresh or show messages.
 */
package com.nd.sdp.transaction.ui.presenter;

public interface ITaskSpotCheckHistoryPresenter extends BasePresenter {
    interface IView {

        void toast(String msg);

        void refreshFragment();

    }

    /**
     * 获取学期、时间分组数据
     *
     */
    void getGroupData();
}
