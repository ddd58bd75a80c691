/*
 * Keeps items in an internal list and feeds them to a RecyclerView. Subclasses build rows in
 * OnCreateViewHolder, and the final onCreateViewHolder gives each row a tap handler.
 * onBindViewHolder hands the item at a position to the row's setData. addAll and clear change the
 * list and refresh the whole view through notifyDataSetChanged. A tap reports the holder's current
 * adapter position to the single listener, if one is set.
 */
package com.nd.sdp.transaction.ui.widget.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over an array of items: rows come from OnCreateViewHolder, each gets its item
 * through BaseViewHolder.setData, and a tap reports the row's position.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected final Context mContext;
    /**
     * Owned by the adapter and changed only through addAll and clear, each of which calls
     * notifyDataSetChanged.
     */
    private final List<T> mObjects = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * A null collection adds nothing but still triggers a full refresh.
     */
    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Final so that every row gets the tap handler; subclasses supply the row through
        // OnCreateViewHolder instead.
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the holder is created,
                // because a holder is reused for different rows. NO_POSITION, as for a row being
                // removed, drops the tap.
                if (mItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // getItem throws IndexOutOfBoundsException for a position outside the list. The raw holder
        // type makes this call unchecked, so the subclass's holder must accept T.
        holder.setData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
