package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TransactionCourse;

/**
 * Task detail contract. Remote and local queries report through separate success and failure
 * callbacks.
 */
public interface IFeedbackDetailChangePresenter extends BasePresenter {

    interface IView {
        /**
         * 显示加载
         *
         * @param show 显示与隐藏
         */
        void loading(boolean show);

        /**
         * 显示Toast
         *
         * @param msg
         *         消息内容
         */
        void toast(String msg);

        /**
         * String-resource overload of toast(String).
         */
        void toast(int resId);

        /**
         * 任务状态查询成功
         *
         * @param task
         *         任务信息
         */
        void onQuerySuccess(DailyTask task, int type);

        /**
         * 查询失败
         */
        void onQueryFail();
        /**
         * 任务状态查询成功
         *
         * @param task
         *         任务信息
         */
        void onQueryLocalSuccess(DailyTask task, int type);

        /**
         * 查询失败
         */
        void onQueryLocalFail();

        /**
         * 工时制申请
         */
        void workloadApplySuccess();

        /**
         * 取消工时制申请
         */
        void workloadCancelSuccess();

        /**
         * 督办
         */
        void pressSuccess();

        /**
         * Called once a custom task has been deleted.
         */
        void deleteCustomTask();

        /**
         * 作业任务学习情况查询成功
         */
        void onQueryLearnStateSuccess(TransactionCourse task);

        /**
         * 作业任务学习情况查询失败
         */
        void onQueryLearnStateFail();

        /**
         * postTaskLearnState成功
         *
         * @param transactionCourse
         */
        void onPostLearnStateSuccess(TransactionCourse transactionCourse);
    }

    /**
     * 获取历史教学任务
     *
     * @param id
     *         指标体系中的TaskId
     */
    void query(String id, int type);

    /**
     * Local variant of query. It answers through onQueryLocalSuccess or onQueryLocalFail, which
     * carry the type back.
     */
    void queryLocal(String id, int type);
    /**
     * 停止加载
     */
    void cancel();

    /**
     * 工时制申请
     *
     * @param id
     *         任务Id
     */
    void postWorkloadApply(String id);

    /**
     * 取消工时制申请
     *
     * @param id
     *         任务Id
     */
    void cancelWorkloadApply(String id);

    /**
     * 催一催
     *
     * @param task
     *         催一催的任务
     */
    void reminder(DailyTask task);

    /**
     * 删除自定义任务
     *
     * @param id
     *         自定义任务id
     */
    void deleteCustomTask(String id);


    /**
     * 作业任务学习情况查询
     *
     * @param id
     *         指标体系中的TaskId
     */
    void queryTaskLearnState(String id);

    /**
     * 作业任务学习情况状态修改
     *
     * @param id
     *         指标体系中的TaskId
     */
    void postTaskLearnState(String id);

    void updateLocalSql(DailyTask task);
}
