/*
 * setData and setSelect only change fields and do not notify the RecyclerView, so callers must
 * call a notify method for rows to refresh. Each bind sets the row's data, its selected state from
 * mSelect, and a click listener that reports the holder's current adapter position. A null list
 * becomes an empty one, so getItemCount and getItem need no null checks.
 */
package com.nd.cloudoffice.transaction.spotcheck.ui.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nd.cloudoffice.trans.library.bean.Executor;
import com.nd.cloudoffice.trans.library.widget.UserItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The executors to choose from, one UserItemView row each; the selected row is marked selected. A
 * tap on a row goes to the click listener with its position.
 */
public class ExecutorFilterAdapter extends RecyclerView.Adapter<ExecutorFilterAdapter.Holder> {
    public interface OnItemClickListener {
        void onClick(int position);
    }

    private final Context mContext;
    private List<Executor> mData = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    private int mSelect = -1;
    private OnItemClickListener mListener;

    public ExecutorFilterAdapter(Context context, List<Executor> data) {
        mContext = context;
        setData(data);
    }

    public void setData(List<Executor> data) {
        // The given list is kept as is, not copied.
        mData = data == null ? new ArrayList<Executor>() : data;
    }

    public void setSelect(int position) {
        mSelect = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public Executor getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built in code rather than inflated, and it spans the list's width.
        UserItemView view = new UserItemView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((UserItemView) holder.itemView).bindData(mData.get(position));
        // Set on every bind so that a recycled view does not keep another row's selected state.
        holder.itemView.setSelected(position == mSelect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, so it stays right after rows move. It
                    // can be RecyclerView.NO_POSITION (-1) while a removal is pending.
                    mListener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
