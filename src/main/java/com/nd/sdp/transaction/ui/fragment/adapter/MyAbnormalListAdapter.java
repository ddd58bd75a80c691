/*
 * Fills a ListView with a user's exception reports, one row per report showing its first log
 * entry's text and time and a state label. setTaskList replaces the list and appendTaskList adds a
 * further page, and each is followed by a redraw. The state label depends first on the tab state
 * given to the constructor and then on the report's own state.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.ExceptionLogModel;
import com.nd.sdp.transaction.sdk.bean.ExceptionModel;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * My exception reports: per row the report (its first log entry), when it was made and its state.
 * state 0 is the unsolved tab, any other the solved one.
 */
public class MyAbnormalListAdapter extends BaseAdapter {

    private final int mState;
    private List<ExceptionModel> mTaskList;

    public MyAbnormalListAdapter(int state) {
        mState = state;
    }

    public void setTaskList(List<ExceptionModel> taskList) {
        mTaskList = taskList;
        notifyDataSetChanged();
    }

    /**
     * Null or empty pages are ignored; otherwise the items are added into the list last passed to
     * setTaskList, or into a new list if there is none.
     */
    public void appendTaskList(List<ExceptionModel> taskList) {
        if (taskList == null || taskList.isEmpty()) {
            return;
        }
        if (mTaskList == null) {
            mTaskList = new ArrayList<>();
        }
        mTaskList.addAll(taskList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTaskList == null ? 0 : mTaskList.size();
    }

    @Override
    public ExceptionModel getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A recycled row is reused as it is; its three text views are looked up again on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.transaction_view_my_abnormal_item, parent, false);
        }
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);

        ExceptionModel model = getItem(position);
        List<ExceptionLogModel> logs = model.getExceptionLog();
        // A report without log entries shows empty text and an empty time.
        ExceptionLogModel report = logs == null || logs.isEmpty() ? null : logs.get(0);
        tvContent.setText(report == null ? "" : report.getContent());
        tvTime.setText(report == null ? "" : TimeUtil.formatDate(report.getCreateTime(), "yyyy-M-d H:mm"));
        // On any tab other than 0 every row reads complete; on tab 0 an untreated report and any
        // other report get different labels.
        if (mState != 0) {
            tvState.setText(R.string.transaction_exception_complete);
        } else if (ExceptionModel.UNTREATED.equals(model.getExceptionState())) {
            tvState.setText(R.string.transaction_exception_accepte);
        } else {
            tvState.setText(R.string.transaction_exception_accepted);
        }
        return convertView;
    }
}
