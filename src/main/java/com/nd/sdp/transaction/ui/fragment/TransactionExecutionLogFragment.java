/*
 * Shows a task's execution logs in a RecyclerView and asks the presenter for the feedback history
 * when a row's feedback link is tapped. The task, the logs and the executor name are kept in
 * fields and pushed to the adapter by bind. bind runs when the view is built and on each
 * updateTaskLog call, so data given before the view exists still appears once it is created. The
 * presenter answers through the IView methods: loading shows or hides one reusable progress
 * dialog, and a loaded history goes to the hosting detail activity.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.app.ProgressDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.FeedbackListModel;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.ui.activity.TransactionAdminDetailActivity;
import com.nd.sdp.transaction.ui.activity.TransactionAuditDetailActivity;
import com.nd.sdp.transaction.ui.activity.TransactionDetailActivity;
import com.nd.sdp.transaction.ui.fragment.adapter.ExecutionLogRecyclerAdapter;
import com.nd.sdp.transaction.ui.presenter.IExecutionLogPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.EcutionLogPresenterImpl;

import java.util.List;

/**
 * The execution-log tab of a task's detail: the task's logs newest first, each with its text,
 * media and links (ExecutionLogRecyclerAdapter); a row's "earlier feedback" link loads the
 * feedback history and the detail screen shows it. updateTaskLog(null, null, null) clears it.
 */
public class TransactionExecutionLogFragment extends BaseFragment implements IExecutionLogPresenter.IView,
        ExecutionLogRecyclerAdapter.FeedbackOnClickListener {

    private ExecutionLogRecyclerAdapter mAdapter;
    private IExecutionLogPresenter mPresenter;
    private ProgressDialog mLoadingDialog;
    /**
     * Set only by updateTaskLog; while it is null the adapter gets an empty list and taps on the
     * feedback link are ignored.
     */
    private DailyTask mDailyTask;
    private List<TaskLog> mLogs;
    private String mExecutorName;

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.transaction_fragment_execution_log, container, false);
    }

    @Override
    protected void bindView() {
        RecyclerView recyclerView = (RecyclerView) searchViewById(R.id.rv_logs);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ExecutionLogRecyclerAdapter(mActivity, null);
        mAdapter.setFeedbackOnClickListener(this);
        recyclerView.setAdapter(mAdapter);
        mPresenter = new EcutionLogPresenterImpl(this);
    }

    @Override
    protected void bindData() {
        super.bindData();
        bind();
    }

    public void updateTaskLog(DailyTask task, List<TaskLog> logs, String executorName) {
        mDailyTask = task;
        mLogs = logs;
        mExecutorName = executorName;
        bind();
    }

    private void bind() {
        // Before bindView has made the adapter there is nothing to fill, so the call returns and
        // the stored fields wait for bindData.
        if (mAdapter == null) {
            return;
        }
        if (mDailyTask == null) {
            // The cast selects the list overload of refresh, because the adapter also has a String
            // overload.
            mAdapter.refresh((List<TaskLog>) null);
            return;
        }
        // initData gets the task first, then the logs and the executor name each go through their
        // own refresh overload.
        mAdapter.initData(mDailyTask);
        mAdapter.refresh(mLogs);
        mAdapter.refresh(mExecutorName);
    }

    @Override
    public void feeckbackOnClickListener(String createTime) {
        if (mDailyTask == null) {
            return;
        }
        // The dialog is shown before the request; the presenter gets the task id, the current log
        // list and the tapped row's create time.
        loading(true);
        mPresenter.getFeedbackHistory(mDailyTask.getId(), mLogs, createTime);
    }

    @Override
    public void loading(boolean show) {
        if (show) {
            // Made on the first call and reused after that; the hide branch only dismisses a
            // dialog that already exists.
            if (mLoadingDialog == null) {
                mLoadingDialog = new ProgressDialog(mActivity);
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setMessage(getString(R.string.transaction_loading));
            }
            mLoadingDialog.show();
        } else if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void toast(String msg) {
        ToastUtils.display(mActivity, msg);
    }

    @Override
    public void setFeedbackHistoryFail(Throwable e) {
    }

    @Override
    public void setFeedbackHistorySuccess(FeedbackListModel feedbackListModel) {
        // Only these three detail activities can show the history; under any other host the result
        // is dropped.
        if (mActivity instanceof TransactionDetailActivity) {
            ((TransactionDetailActivity) mActivity).showFeedbackHistoryListDialog(feedbackListModel);
        } else if (mActivity instanceof TransactionAdminDetailActivity) {
            ((TransactionAdminDetailActivity) mActivity).showFeedbackHistoryListDialog(feedbackListModel);
        } else if (mActivity instanceof TransactionAuditDetailActivity) {
            ((TransactionAuditDetailActivity) mActivity).showFeedbackHistoryListDialog(feedbackListModel);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter was made in bindView, so it exists here; its work is cancelled and any
        // showing dialog is dismissed as the view goes away.
        mPresenter.cancel();
        loading(false);
    }
}
