/*
 * Copies the given tasks and shows each in a reused transaction_view_statistics_task_item row.
 * Each row holds the task's name, its formatted start and end time, and a state label. The label
 * is chosen in order: unqualified first, then overdue, otherwise blank.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics task lists (unqualified, overdue): per row the task's name, its time and its state.
 */
public class StatisticsTaskStateAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<DailyTask> mData = new ArrayList<>();

    public StatisticsTaskStateAdapter(Context context, List<DailyTask> data) {
        mContext = context;
        setData(data);
    }

    /**
     * The rows are copied from the list given (null: none).
     */
    public void setData(List<DailyTask> data) {
        // A copy, so later changes to the caller's list don't show until setData is called again.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DailyTask getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_view_statistics_task_item, parent, false);
        }
        DailyTask task = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_task_title)).setText(task.getTaskName());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtil.getFormatTime(task.getStartTime(), task.getEndTime()));
        TextView state = (TextView) convertView.findViewById(R.id.tv_task_state);
        // Unqualified wins over overdue: a task that is both shows the unqualified text.
        if (task.getState() == DailyTask.STATE_UNQUALIFIED) {
            state.setText(R.string.transaction_statistics_unqualified);
        } else if (task.getIsOverdue() == 1) {
            state.setText(R.string.transaction_statistics_overdue);
        } else {
            // Cleared explicitly because a reused row may still hold an earlier task's label.
            state.setText("");
        }
        return convertView;
    }
}
