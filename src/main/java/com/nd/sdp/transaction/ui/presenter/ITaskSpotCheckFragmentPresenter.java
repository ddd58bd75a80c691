package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.SpotCheckItem;

import java.util.List;

/**
 * Review records are filtered by commit states, time, term and template, one page per call.
 */
public interface ITaskSpotCheckFragmentPresenter extends BasePresenter {
    interface IView {
        /**
         * Shows or hides the loading state.
         */
        void loading(boolean isShow);

        /**
         * 绑定列表数据（首次加载或下拉刷新）
         *
         * @param spotCheckItems
         */
        void bindListData(List<SpotCheckItem> spotCheckItems);

        /**
         * 绑定列表数据（上拉加载更多）
         *
         * @param spotCheckItems
         */
        void appendListData(List<SpotCheckItem> spotCheckItems);

        /**
         * 下拉刷新完成
         */
        void setRefreshingFinish();

        /**
         * 上拉加载完成
         */
        void setLoadFinish();

        /**
         * Shows a message to the user as a toast.
         */
        void toast(String msg);

    }

    /**
     * 根据提交状态、筛选条件及分页，获取查看批阅详情的列表数据
     *
     * @param commits  提交状态列表
     * @param time     时间
     * @param pageNum  第几页
     * @param term     学期id
     * @param template 试题模板id
     */
    void getSelectiveCheckRecords(List<String> commits, long time, int pageNum, long term, long template);

}
