/*
 * Holds the constructor's list by reference, so rows follow the caller's changes once it notifies.
 * A null list counts as empty, and binding does nothing unless a subclass overrides it.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list it holds.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private final List<T> mData;

    public BaseListAdapter(List<T> data) {
        mData = data;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }
}
