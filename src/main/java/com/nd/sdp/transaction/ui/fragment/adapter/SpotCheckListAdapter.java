/*
 * Fills a ListView with spot-check tasks kept in one list that the adapter owns: setCheckInfos
 * clears it and then appends, and appendCheckInfos adds items and redraws. Each row shows the task
 * name, the executor name and a time span formatted from the start and end times.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.SpotCheckInfo;
import com.nd.sdp.transaction.ui.presenter.impl.SpotCheckFragmentPresenterImpl;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks offered for a spot check: name, executor and time; a random sample's rows are
 * numbered.
 */
public class SpotCheckListAdapter extends BaseAdapter {
    private final SpotCheckFragmentPresenterImpl mPresenter;
    private final List<SpotCheckInfo> mCheckInfos = new ArrayList<>();
    /**
     * Taken from the latest set or append call and applied to every row, including rows from
     * earlier pages.
     */
    private boolean mIsRandom;

    public SpotCheckListAdapter(SpotCheckFragmentPresenterImpl presenter) {
        mPresenter = presenter;
    }

    public void setCheckInfos(List<SpotCheckInfo> checkInfos, boolean isRandom) {
        mCheckInfos.clear();
        appendCheckInfos(checkInfos, isRandom);
    }

    public void appendCheckInfos(List<SpotCheckInfo> checkInfos, boolean isRandom) {
        mIsRandom = isRandom;
        // A null page adds nothing, but still updates the numbering flag and redraws.
        if (checkInfos != null) {
            mCheckInfos.addAll(checkInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCheckInfos.size();
    }

    @Override
    public SpotCheckInfo getItem(int position) {
        return mCheckInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_listitem_spot_check, parent, false);
        }
        SpotCheckInfo info = getItem(position);
        // A missing name shows as empty; in random mode the 0-based position becomes the number,
        // so row 0 reads "1. " followed by the name.
        String title = info.getTaskName() == null ? "" : info.getTaskName();
        ((TextView) convertView.findViewById(R.id.tv_task_title)).setText(mIsRandom ? (position + 1) + ". " + title : title);
        ((TextView) convertView.findViewById(R.id.tv_executor)).setText(info.getExecutorName());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtil.getFormatTime(info.getStartTime(), info.getEndTime()));
        return convertView;
    }
}
