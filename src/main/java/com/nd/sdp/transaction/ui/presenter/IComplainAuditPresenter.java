package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.TaskAppeal;

import java.util.List;

/**
 * Appeal audit list contract. The presenter reports back only through IView.
 */
public interface IComplainAuditPresenter extends BasePresenter {
    /**
     * bindListData replaces the shown list, and appendListData adds the next page to it.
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

        void toast(String msg);
    }

    /**
     * 获取任务信息
     *
     * @param type     type
     * @param pageSize pageSize
     */
    void getTaskData(int type, int pageSize);
}
