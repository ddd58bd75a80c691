/*
 * Shows the given TaskState list, keeping the caller's list and writing the selection flag on its
 * objects. Each row's look comes from its state's flag: the selected color with a visible check,
 * or the normal color with a hidden one. A tap selects that state alone, redraws every row and
 * then reports the state to the listener.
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
import com.nd.sdp.transaction.sdk.bean.TaskState;

import java.util.List;

/**
 * The states the day list can show, the picked one marked; a tap picks a state and reports it.
 */
public class StateFilterAdapter extends RecyclerView.Adapter<StateFilterAdapter.ViewHolder> {

    private final Context mContext;
    private final List<TaskState> mStates;
    private final OnFilterItemClickListener mListener;

    public StateFilterAdapter(Context context, List<TaskState> states, OnFilterItemClickListener listener) {
        mContext = context;
        mStates = states;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.transaction_item_state_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TaskState state = mStates.get(position);
        holder.tvName.setText(state.getResId());
        holder.tvName.setTextColor(mContext.getResources().getColor(state.isSelected()
                ? R.color.transaction_color_38adff : R.color.transaction_color_333333));
        // INVISIBLE rather than GONE keeps the check's space, so the row layout does not shift.
        holder.ivCheck.setVisibility(state.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matched by identity, so only the tapped object stays selected.
                for (TaskState item : mStates) {
                    item.setSelected(item == state);
                }
                // The whole list is redrawn because the previously selected row changes too.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemClick(state);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mStates == null ? 0 : mStates.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivCheck;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }

    public interface OnFilterItemClickListener {
        void onItemClick(TaskState taskState);
    }
}
