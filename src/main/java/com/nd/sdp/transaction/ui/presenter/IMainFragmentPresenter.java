package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;

import java.util.List;

/**
 * Main task list contract. bindListData receives three separate task lists in a single call.
 */
public interface IMainFragmentPresenter extends BasePresenter {

    /**
     * startSyncByTime carries the sync window start and end plus syncLocalTime.
     * getCalendarTaskVersion takes the same start and end window.
     */
    interface IView {
        /**
         * 显示加载
         *
         * @param show true：显示，false：隐藏
         */
        void loading(boolean show);

        /**
         * GIF开启、暂停
         *
         * @param run true：开启，false：暂停
         */
        void gifRun(boolean run);

        /**
         * 绑定列表数据
         *
         * @param list1 list1
         * @param list2 list2
         * @param list3 list3
         */
        void bindListData(List<DailyTask> list1, List<DailyTask> list2, List<DailyTask> list3);

        /**
         * 是否显示状态筛选
         *
         * @param show true：显示，false：隐藏
         */
        void setShowStateFilter(boolean show);

        /**
         * 显示筛选
         */
        void showFilter();

        /**
         * 编辑任务成功
         * @param task
         */
        void submitSuccess(DailyTask task);

        /**
         * 编辑任务失败
         */
        void submitFailed();

        /**
         * 更新本地
         */
        void updateLocalSuccess();

        /**
         * 更新本地
         */
        void updateLocalFailed();

        /**
         * 提示信息
         *
         * @param msg 消息提示
         */
        void toast(String msg);

        /**
         * 开始同步
         * @param syncBetweenStart 同步开始时间
         * @param syncBetweenEnd 同步结束时间
         */
        void startSyncByTime(long syncBetweenStart, long syncBetweenEnd, long syncLocalTime);
    }

    /**
     * 获取主页任务列表
     *
     * @param order order
     */
    void getTaskData(String order);

    /**
     * 编辑，左滑修改状态
     *
     * @param dailyTask dailyTask
     */
    void updateLocalTask(DailyTask dailyTask);

    /**
     * 置顶
     * @param dailyTask
     */
    void submitTop(DailyTask dailyTask);

    /**
     * 取消置顶
     * @param dailyTask
     */
    void cancelTop(DailyTask dailyTask);

    /**
     * 筛选咨询
     */
    void onFilterSelect();

    /**
     * 筛选资讯地位
     * @param selectPosition 筛选地点
     */
    void onFilterLocationSelect(String selectPosition);

    /**
     * 获取同步时间段资源
     * @param syncBetweenStart 同步开始时间
     * @param syncBetweenEnd 同步结束时间
     */
    void getCalendarTaskVersion(long syncBetweenStart, long syncBetweenEnd);

    /**
     * 同步服务器开机时间
     */
    void updatePowerOnTime();

    /**
     * 开手机即网同步
     */
    void syncBetween();
}
