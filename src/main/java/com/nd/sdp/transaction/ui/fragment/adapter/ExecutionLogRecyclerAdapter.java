/*
 * Feeds a RecyclerView with the logs of one DailyTask, newest first. initData or refresh(List)
 * store the log list and remember its last index, and onBindViewHolder counts back from that index
 * so adapter position 0 shows the final entry. The circle and margin sizes are read once from
 * dimension resources in the constructor. They are handed, with the executor name, task and click
 * listener, to each ExecutionLogViewHolder, which does the drawing.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.ui.widget.viewHolder.ExecutionLogViewHolder;
import com.nd.sdp.transaction.utils.MultiDownloadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExecutionLogRecyclerAdapter extends RecyclerView.Adapter<ExecutionLogViewHolder> {
    private static final String TAG = ExecutionLogRecyclerAdapter.class.getName();
    private String mExecutorName;
    private List<TaskLog> mLogs;
    // 最后一条日志的下标（列表为空时为 0）
    private int mLogSize;
    private Context mContext;
    private MultiDownloadHelper mMultiDownloadHelper;
    private FeedbackOnClickListener mFeedbackOnClickListener;
    private DailyTask mDailyTask;
    /**
     * Reads every dimension before calling initData, so the sizes are set even when dailyTask is
     * null; in that case the list stays empty and no rows show until a refresh.
     */
    public ExecutionLogRecyclerAdapter(Context context, DailyTask dailyTask){
        mLogs = new ArrayList<>();
        mContext = context;
        mDailyTask = dailyTask;
        mCircleSize = context.getResources().getDimensionPixelSize(R.dimen.transaction_circle);
        mCurCircleSize = context.getResources().getDimensionPixelSize(R.dimen.transaction_circle_cur);
        mMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.transaction_circle_margin_left);
        mMarginTop = context.getResources().getDimensionPixelSize(R.dimen.transaction_circle_margin_top);
        mCurMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.transaction_circle_margin_left_cur);
        mLineMarginTop = context.getResources().getDimensionPixelSize(R.dimen.transaction_line_margin_top);
        if (dailyTask != null){
            initData(dailyTask);
        }
    }
    // 圆点大小
    private int mCircleSize;
    private int mCurCircleSize;
    private int mMarginLeft;
    private int mMarginTop;
    private int mCurMarginLeft;
    private int mLineMarginTop;
    /**
     * Replaces task, executor name and logs from the task; a null log list becomes an empty one so
     * getItemCount and the index math never see null. Unlike the refresh methods it does not
     * notify the view.
     */
    public void initData(DailyTask dailyTask){
        mDailyTask = dailyTask;
        mExecutorName = dailyTask.getExecutorName();
        mLogs = dailyTask.getTaskLog();
        if (mLogs == null){
            mLogs = new ArrayList<>();
        }
        // Example: 4 logs give mLogSize 3; an empty list gives 0, which is never used as an index
        // because getItemCount is then 0.
        int size = mLogs.size();
        if (size == 0){
            mLogSize = size;
        } else {
            mLogSize = size - 1;
        }
    }

    public MultiDownloadHelper getDownloadListener(){
        return mMultiDownloadHelper;
    }
    /**
     * Changes only the name shown in rows; logs and mLogSize stay as they are.
     */
    public void refresh(String executorName) {
        mExecutorName = executorName;
        this.notifyDataSetChanged();
    }
    /**
     * Recomputes mLogSize the same way initData does, so the reversed indexing in onBindViewHolder
     * matches the new list; null is held as an immutable empty list.
     */
    public void refresh(List<TaskLog> logs) {
        if(logs == null){
            mLogs = Collections.emptyList();
        } else {
            mLogs = logs;
        }
        int size = mLogs.size();
        if (size == 0){
            mLogSize = size;
        } else {
            mLogSize = size - 1;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public ExecutionLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_log_item, parent, false);
        return new ExecutionLogViewHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(ExecutionLogViewHolder viewHolder, int position) {
        boolean isFirst = position == 0;
        // Reverses the order: with 3 logs mLogSize is 2, so position 0 reads index 2 and position
        // 2 reads index 0.
        int index = mLogSize - position;
        TaskLog taskLog = mLogs.get(index);
        // Set on every bind because holders are reused across positions.
        viewHolder.setFeedbackOnClickListener(mFeedbackOnClickListener);
        viewHolder.bindView(mContext, isFirst, mDailyTask, taskLog, mCurCircleSize, mCircleSize, mMarginLeft, mMarginTop, mCurMarginLeft, mLineMarginTop, position, mExecutorName);
    }

    @Override
    public int getItemCount() {
        return mLogs == null ? 0 : mLogs.size();
    }

    public void setFeedbackOnClickListener(FeedbackOnClickListener feedbackOnClickListener) {
        mFeedbackOnClickListener = feedbackOnClickListener;
    }

    public interface FeedbackOnClickListener{
        void feeckbackOnClickListener(String flowInstanceId);
    }
}
