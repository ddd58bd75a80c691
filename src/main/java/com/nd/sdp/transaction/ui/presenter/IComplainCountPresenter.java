/*
 * Declares a presenter whose getAppealStatistics result reaches its view through
 * bindStatisticsData.
 */
package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.AppealStatistics;

public interface IComplainCountPresenter extends BasePresenter {
    interface IView {
        /**
         * 绑定申述数量统计数据
         *
         * @param data data
         */
        void bindStatisticsData(AppealStatistics data);
    }

    /**
     * 获取申述数量
     *
     */
    void getAppealStatistics();
}
