/*
 * Declares the task-acceptance presenter contract. It covers loading a task by attribute id,
 * checking and uploading attachment images, videos and audio, and submitting the acceptance.
 * Results reach IView as loading state, task success or failure, submit success or failure, and
 * messages.
 */
package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;

import java.util.List;

/**
 * Presenter 任务验收
 */
public interface ITaskAcceptancePresenter extends BasePresenter {
    interface IView {
        void loading(boolean show);

        /**
         * Loading overload that also carries a progress percentage.
         */
        void loading(boolean show, int percent);

        void getTaskSuccess(DailyTask dailyTask);

        /**
         * 获取任务失败
         */
        void getTaskFailed();

        void submitSuccess(String attr_id);

        void submitFailed(String status);

        void toast(String s);

        void toast(int resId);
    }

    void getTask(String taskAttrId);

    void cancel();

    /**
     * 检查是否需要上传附件库
     */
    void check(final String attrId, final String feedback, final List<ImageInfo> imageInfos, final List<VideoInfo> videoInfos);

    /**
     * 上传附件库
     */
    void upload(final AudioInfo audioInfo, final List<ImageInfo> imageInfos, final List<VideoInfo> videoInfos);

    /**
     * Submits the acceptance with its feedback text, score, qualified flag, audio, images, videos
     * and the draft and noSync flags.
     */
    void submit(String attrId, String feedback, int scores, boolean qualified, long vl, final AudioInfo audio, boolean tag, final boolean isDraft,
                List<ImageInfo> images, List<VideoInfo> videos, boolean noSync);

}
