/*
 * Submits feedback about an abnormal situation for a task and writes the task returned by the
 * server into the local database. It plugs into RichTextFeedbackBasePresenter by supplying
 * execPutData and the error and success strings, which are the hooks the base class uses.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.content.Context;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.presenter.IExceptionActivityPresenter;
import com.nd.sdp.transaction.ui.presenter.IRichTextFeedbackPresenter;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;

/**
 * 异常反馈处理，即提交异常
 */
public class ExceptionActivityPresenterImpl<V extends IRichTextFeedbackPresenter.IView> extends RichTextFeedbackBasePresenter implements IExceptionActivityPresenter {


    /**
     * The view and context go into fields inherited from the base presenter, which the hooks rely
     * on.
     */
    public ExceptionActivityPresenterImpl(Context context, V view) {
        mView = view;
        mContext = context;
    }

    @Override
    protected void execPutData(String id, String content, List urls, VideoInfo video, AudioInfo audio) throws ResourceException {
        // A ResourceException from the request propagates before the local update runs, so the
        // database changes only after a successful put. The constant 1 is passed through to
        // putAbnormalFeedback unchanged.
        DailyTask dailyTask = TransactionHttpCom.putAbnormalFeedback(id, 1, content, urls, video, audio);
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

}
