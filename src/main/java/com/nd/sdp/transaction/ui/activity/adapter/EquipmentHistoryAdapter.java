/*
 * Lists DailyTask history entries in a ListView, each drawn by an EquipmentTaskItemView. Each view
 * receives its task together with the current date string. The adapter keeps its own copy of the
 * tasks, refilled through setData.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.ui.widget.EquipmentTaskItemView;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class EquipmentHistoryAdapter extends BaseAdapter {

    private Context mContext;

    private List<DailyTask> mDatas;

    public EquipmentHistoryAdapter(Context context, List<DailyTask> datas, String origin) {
        mContext = context;
        mDatas = new ArrayList<>();
        setData(datas);
    }

    /**
     * Null input shows an empty list. Otherwise the items are copied in, so later changes to the
     * caller's list appear only after setData runs again.
     */
    public void setData(List<DailyTask> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null && !mDatas.isEmpty() ? mDatas.size() : 0;
    }

    @Override
    public DailyTask getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EquipmentTaskItemView itemView;
        // A recycled view that is not an EquipmentTaskItemView is replaced with a new one rather
        // than cast.
        if (convertView == null || !(convertView instanceof EquipmentTaskItemView)) {
            itemView = new EquipmentTaskItemView(parent.getContext());
        } else {
            itemView = (EquipmentTaskItemView) convertView;
        }
        // The current date is read on every bind and passed to the item view along with the task.
        String curData = TimeUtil.getCurrentDate();
        // Tags the view with its row position.
        itemView.setTag(position);
        itemView.bindData(mDatas.get(position), curData);
        return itemView;
    }

}
