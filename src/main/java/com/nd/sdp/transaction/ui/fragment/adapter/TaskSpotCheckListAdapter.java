/*
 * Lists spot check items in a ListView, drawing each with a TaskSpotCheckItemView that reports
 * back to this adapter. When a row reports a changed item through onChange, the adapter swaps it
 * into its list at that position and redraws.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.sdp.transaction.sdk.bean.SpotCheckItem;
import com.nd.sdp.transaction.ui.widget.TaskSpotCheckItemView;

import java.util.ArrayList;
import java.util.List;

public class TaskSpotCheckListAdapter extends BaseAdapter implements TaskSpotCheckItemView.OnTaskStateChangeListener {

    private List<SpotCheckItem> mTaskList;

    public TaskSpotCheckListAdapter() {
    }

    public TaskSpotCheckListAdapter(List<SpotCheckItem> mTaskList) {
        this.mTaskList = mTaskList;
    }

    public void setTaskList(List<SpotCheckItem> taskList) {
        mTaskList = taskList;
        notifyDataSetChanged();
    }

    public void appendTaskList(List<SpotCheckItem> taskList) {
        if (taskList == null || taskList.size() == 0) {
            return;
        }

        if (mTaskList == null) {
            mTaskList = new ArrayList<SpotCheckItem>();
        }
        mTaskList.addAll(taskList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTaskList == null ? 0 : mTaskList.size();
    }

    @Override
    public SpotCheckItem getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskSpotCheckItemView itemView;
        // Only a TaskSpotCheckItemView is reused; any other recycled view is dropped and a new
        // item view built.
        if (convertView != null && convertView instanceof TaskSpotCheckItemView) {
            itemView = (TaskSpotCheckItemView) convertView;
        } else {
            itemView = new TaskSpotCheckItemView(parent.getContext());
        }
        // Tag and listener are set on each call because recycled views move between positions.
        itemView.setTag(position);
        itemView.setOnTaskStateChangeListener(this);
        itemView.bindData(getItem(position));
        return itemView;
    }

    @Override
    public void onChange(int pos, SpotCheckItem dailyTask) {
        if (mTaskList != null && mTaskList.size() > pos) {
            mTaskList.set(pos, dailyTask);
            notifyDataSetChanged();
        }
    }
}
