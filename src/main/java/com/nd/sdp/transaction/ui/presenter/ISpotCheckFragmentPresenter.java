package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.SpotCheckInfo;
import com.nd.sdp.transaction.sdk.bean.SpotRule;

import java.util.List;

/**
 * Spot-check list contract. The refresh flag decides whether results replace the list or are
 * appended.
 */
public interface ISpotCheckFragmentPresenter extends BasePresenter {
    /**
     * totalSize reports the full record count, not the size of one page.
     */
    interface IView {

        /**
         * Shows or hides the loading state.
         */
        void loading(boolean isShow);

        /**
         * 绑定列表数据（首次加载或下拉刷新）
         *
         * @param spotCheckInfos
         */
        void bindListData(List<SpotCheckInfo> spotCheckInfos);

        /**
         * 绑定列表数据（上拉加载更多）
         *
         * @param spotCheckInfos
         */
        void appendListData(List<SpotCheckInfo> spotCheckInfos);

        /**
         * 列表总条数
         *
         * @param totalSize
         */
        void totalSize(int totalSize);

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

        /**
         * 抽象排查原因
         *
         * @param spotRules 抽象排查原因
         */
        void getReason(List<SpotRule> spotRules);

    }

    /**
     * @param refresh
     *         true：下拉刷新，false：上拉加载
     * @param pageNum
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param keyword
     */
    void getSpotCheckTask(boolean refresh, int pageNum, int pageSize, long startTime, long endTime, String keyword);

    /**
     * 查询抽查反馈原因
     *
     * @param isPeriod
     */
    void getSpotCheckReason(boolean isPeriod);

}
