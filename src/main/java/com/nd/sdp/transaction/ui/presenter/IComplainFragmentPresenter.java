package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.TaskAppeal;

import java.util.List;

/**
 * Appeal list contract, with cancel and delete keyed by appeal id.
 */
public interface IComplainFragmentPresenter extends BasePresenter{
    /**
     * bindListData replaces the list, and appendListData adds a loaded page.
     */
    interface IView {
        /**
         * 加载中操作
         *
         * @param show true：显示，false：隐藏
         */
        void loading(boolean show);

        /**
         * 刷新完成
         */
        void setRefreshingFinish();

        /**
         * 加载完成
         */
        void setLoadFinish();

        /**
         * 绑定列表数据
         *
         * @param list list
         */
        void bindListData(List<TaskAppeal> list);

        /**
         * 追加列表数据
         *
         * @param list list
         */
        void appendListData(List<TaskAppeal> list);

        /**
         * Shows a message to the user as a toast.
         */
        void toast(String msg);
    }

    /**
     * 获取任务信息
     */
    void getTaskData(int type, int pageSize);

    /**
     * 撤销申述
     * @param taskAppealId 申述id
     */
    void complainCancel(String taskAppealId);

    /**
     * 删除申述
     * @param taskAppealId 申述id
     */
    void complainDelete(String taskAppealId);
}
