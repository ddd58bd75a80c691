/*
 * Copies the given search entries and shows each entry's key in its own row. Taps go to a listener
 * that may be set or replaced at any time; while none is set, taps are ignored.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.SearchHistoryLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: one row per keyword; a tap hands the row's entry to the listener.
 */
public class SearchLogRecyclerAdapter extends RecyclerView.Adapter<SearchLogRecyclerAdapter.ViewHolder> {

    private final List<SearchHistoryLog> mItems = new ArrayList<>();
    private OnItemViewClickListener mOnItemViewClickListener;

    /** Null clears the list. */
    public void setItems(List<SearchHistoryLog> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mOnItemViewClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_listitem_search_log, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry is captured per bind, so a click reports the row as it is shown now.
        final SearchHistoryLog log = mItems.get(position);
        holder.mTvKey.setText(log.getKey());
        // Rebound on each bind because holders are reused for other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onClick(v, log);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvKey;

        ViewHolder(View v) {
            super(v);
            mTvKey = (TextView) v.findViewById(R.id.tv_key);
        }
    }

    /**
     * Receives the tapped view and the entry behind it.
     */
    public interface OnItemViewClickListener {
        void onClick(View v, SearchHistoryLog log);
    }
}
