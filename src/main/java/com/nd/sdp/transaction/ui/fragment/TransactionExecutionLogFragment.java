package com.nd.sdp.transaction.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.List;

/**
 * The execution-log tab of a task's detail: one line per log entry (when, who, what).
 * updateTaskLog(null, null, null) clears it.
 */
public class TransactionExecutionLogFragment extends Fragment {

    private LinearLayout mLogList;
    private List<TaskLog> mLogs;
    private String mExecutorName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_fragment_execution_log, container, false);
        mLogList = (LinearLayout) view.findViewById(R.id.ll_logs);
        bind();
        return view;
    }

    public void updateTaskLog(DailyTask task, List<TaskLog> logs, String executorName) {
        mLogs = logs;
        mExecutorName = executorName;
        bind();
    }

    private void bind() {
        if (mLogList == null) {
            return;
        }
        mLogList.removeAllViews();
        if (mLogs == null) {
            return;
        }
        for (TaskLog log : mLogs) {
            TextView line = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.transaction_view_execution_log_line, mLogList, false);
            String who = log.getUserName() != null ? log.getUserName() : mExecutorName;
            String content = log.getContent() == null ? "" : Html.fromHtml(log.getContent()).toString();
            line.setText(TimeUtil.formatDate(log.getCreateTime(), "yyyy-MM-dd HH:mm") + "  " + (who == null ? "" : who + "  ") + content);
            mLogList.addView(line);
        }
    }
}
