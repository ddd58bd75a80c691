/*
 * Sends a task's overdue explanation as abnormal feedback of type 2 through the base class's
 * submit, which uploads attachments and then calls execPutData off the main thread. The task the
 * service returns replaces the local copy. A private MessagePresenter clears the task's messages,
 * and onDestroy cancels that presenter's requests before this presenter's own.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.content.Context;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IOverdueDetailPresenter;
import com.nd.sdp.transaction.ui.presenter.IRichTextFeedbackPresenter;
import com.nd.sdp.transaction.ui.presenter.MessagePresenter;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;

/**
 * 超期说明：任务超期后的说明（异常反馈的超期类型）
 */
public class OverdueDetailPresenterImpl<V extends IRichTextFeedbackPresenter.IView> extends RichTextFeedbackBasePresenter implements IOverdueDetailPresenter {

    /** The abnormal feedback type of an overdue explanation (1 is an exception report). */
    private static final int TYPE_OVERDUE = 2;

    /**
     * It has its own subscription set, which only the onDestroy below cancels.
     */
    private final MessagePresenter mMessagePresenter = new MessagePresenter();

    public OverdueDetailPresenterImpl(Context context, V view) {
        mView = view;
        mContext = context;
    }

    @Override
    public void deleteMessages(DailyTask task) {
        mMessagePresenter.deleteAllMessage(task);
    }

    @Override
    protected void execPutData(String id, String content, List urls, VideoInfo video, AudioInfo audio) throws ResourceException {
        // A ResourceException here skips the local update and reaches the base submit's catch,
        // which shows the error toast.
        DailyTask dailyTask = TransactionHttpCom.putAbnormalFeedback(id, TYPE_OVERDUE, content, urls, video, audio);
        DailyTaskDao.getInstance().update(dailyTask);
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
    public void onDestroy() {
        mMessagePresenter.onDestroy();
        super.onDestroy();
    }
}
