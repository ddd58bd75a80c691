/*
 * Fills a ListView with the tasks of one trace tab, each drawn by a TraceTaskItemView bound with
 * its task and the tab state from the constructor. The adapter is the state-change listener of
 * every row view; a reported change writes the new task into the list at that position and
 * redraws.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.ui.widget.TraceTaskItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of one trace tab, one TraceTaskItemView each (bound with the tab's state); a row's
 * change (a pressed task) replaces the task in the list.
 */
public class TaskTraceListAdapter extends BaseAdapter implements TraceTaskItemView.OnTaskStateChangeListener {

    private final int mState;
    private List<DailyTask> mTaskList;

    public TaskTraceListAdapter(int state) {
        mState = state;
    }

    public void setTaskList(List<DailyTask> taskList) {
        mTaskList = taskList;
        notifyDataSetChanged();
    }

    public void appendTaskList(List<DailyTask> taskList) {
        if (taskList == null || taskList.size() == 0) {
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
    public DailyTask getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TraceTaskItemView, otherwise a new one is
        // made; the row's position is set as its tag before binding.
        TraceTaskItemView itemView = convertView instanceof TraceTaskItemView ? (TraceTaskItemView) convertView
                : new TraceTaskItemView(parent.getContext());
        itemView.setTag(position);
        itemView.setOnTaskStateChangeListener(this);
        itemView.bindData(getItem(position), mState);
        return itemView;
    }

    @Override
    public void onChange(int position, DailyTask task) {
        // A change for a position past the end of the list, or arriving while there is no list, is
        // ignored.
        if (mTaskList != null && mTaskList.size() > position) {
            mTaskList.set(position, task);
            notifyDataSetChanged();
        }
    }
}
