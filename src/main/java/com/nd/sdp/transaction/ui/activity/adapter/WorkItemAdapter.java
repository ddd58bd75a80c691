/*
 * Shows a list of work items in a RecyclerView, each row inflated from one layout with an icon and
 * a name, and reports a tapped row's id to the listener given at construction. The adapter keeps
 * its own list: setData replaces its contents and addData appends to it, and both ignore null and
 * then redraw every row.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.WorkItem;

import java.util.ArrayList;
import java.util.List;

public class WorkItemAdapter extends RecyclerView.Adapter<WorkItemAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * This is the adapter's own list that setData and addData copy into. getData returns this same
     * list, so changes a caller makes through it do not trigger notifyDataSetChanged.
     */
    private List<WorkItem> mDataList = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public WorkItemAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mItemClickListener = listener;
    }

    public List<WorkItem> getData() {
        return mDataList;
    }

    public void setData(List<WorkItem> dataList) {
        if (dataList != null) {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the current rows, so 5 existing items plus 3 new ones give 8. Duplicates are
     * kept, and the whole list is refreshed instead of just the inserted range.
     */
    public void addData(List<WorkItem> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final WorkItem workItem = mDataList.get(position);

        holder.tvName.setText(workItem.getName());
        holder.ivIcon.setImageResource(workItem.getIconId());

        // The listener is replaced on each bind because holders are recycled. A reused row
        // therefore reports the id of the item now bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(workItem.getId());
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.transaction_view_work_item, parent, false);
        return new MyViewHolder(itemView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int type);
    }
}
