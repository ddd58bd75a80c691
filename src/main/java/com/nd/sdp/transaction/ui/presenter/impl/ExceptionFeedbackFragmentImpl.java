/*
 * Submits a rich-text exception feedback for a daily task, which must be set beforehand with
 * setDailyTask. execPutData writes the content and media into the task's richText feedback entry
 * and sends a trimmed task carrying only feedbacks, state and id. On an OK reply it replaces
 * mDailyTask with the server copy and updates the local store. feedFail adds a state rollback to
 * the base failure handling.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.content.Context;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.DailyTaskResponse;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.db.business.DbOperatorService;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IRichTextFeedbackPresenter;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常反馈处理，提交时必须要DailyTask
 */
public class ExceptionFeedbackFragmentImpl<V extends IRichTextFeedbackPresenter.IView> extends RichTextFeedbackBasePresenter {

    /**
     * Kept across calls and replaced by the server's version after each successful put; feedFail
     * may reset its state.
     */
    private DailyTask mDailyTask;

    public ExceptionFeedbackFragmentImpl(Context context, V view) {
        mView = view;
        mContext = context;
    }

    public void setDailyTask(DailyTask dailyTask) {
        mDailyTask = dailyTask;
    }

    public DailyTask getDailyTask() {
        return mDailyTask;
    }

    @Override
    protected void execPutData(String id, String content, List urls, VideoInfo video, AudioInfo audio) throws ResourceException {
        // Without a task there is nothing to attach the feedback to, so the call fails with a
        // ResourceException of status 1101. The same happens when no richText entry exists.
        if (mDailyTask == null) {
            throw new ResourceException(new Status(1101));
        }

        List<Feedback> feedbacks = mDailyTask.getFeedbacks();
        Feedback exceptionfb = null;
        // A task with no feedbacks gets a fresh list holding one richText entry, so the search
        // below finds it. A non-null list with no richText entry instead ends in the exception
        // below.
        if (feedbacks == null) {
            Feedback feedback = new Feedback();
            feedback.setType("richText");
            feedbacks = new ArrayList<>();
            feedbacks.add(feedback);
            mDailyTask.setFeedbacks(feedbacks);
        }

        for (Feedback feedback : feedbacks) {
            if ("richText".equals(feedback.getType())) {
                exceptionfb = feedback;
                break;
            }
        }
        if (exceptionfb == null) {
            throw new ResourceException(new Status(1101));
        }

        // The entry is marked state 1 and edited in place inside mDailyTask, so the held task
        // changes even if the request later fails.
        exceptionfb.setState(1);
        Attachment attachment = exceptionfb.getData();
        if (attachment == null) {
            attachment = new Attachment();
            exceptionfb.setData(attachment);
        }
        attachment.setContent(content);
        attachment.setUrls(urls);
        attachment.setVideo(video);
        attachment.setAudio(audio);


        // Only feedbacks, state and id are copied into the request body.
        DailyTask task = new DailyTask();
        task.setFeedbacks(mDailyTask.getFeedbacks());
        task.setState(mDailyTask.getState());
        task.setId(mDailyTask.getId());

        DailyTaskResponse dailyTaskResponse = TransactionHttpCom.putTaskFeedback(task);
        // Success needs a non-null response, a non-null item and the code "OK". Anything else
        // turns loading off and toasts the error string without throwing.
        if (dailyTaskResponse != null && dailyTaskResponse.getItem() != null && "OK".equals(dailyTaskResponse.getCode())) {
            mDailyTask = dailyTaskResponse.getItem();
            // subscribe() with no subscriber starts the local update and ignores its result.
            DbOperatorService.getInstance().updateTaskFeedback(dailyTaskResponse.getItem()).subscribe();
        } else {
            mView.loading(false);
            mView.toast(R.string.transaction_feedback_feedback_error);
        }

    }

    @Override
    protected int getErrorRes() {
        return R.string.transaction_feedback_feedback_error;
    }

    @Override
    protected int getSuccessRes() {
        return R.string.transaction_feedback_feedback_success;
    }

    @Override
    protected void feedFail() {
        super.feedFail();
        // Only a task whose state is 1 is put back to 0; other states are left unchanged.
        if (mDailyTask != null && mDailyTask.getState() == 1) {
            mDailyTask.setState(0);
        }
    }
}
