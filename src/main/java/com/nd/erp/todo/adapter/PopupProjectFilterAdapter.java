/*
 * The map is split once into two parallel lists, codes from keySet and names from values. They
 * line up by index because a map iterates its keys and values in the same order, and that order is
 * also the row order. Both lists are copies, so later changes to the map do not reach the adapter.
 * Each row shows its name and reports its code, through codeAt, to the listener.
 */
package com.nd.erp.todo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目筛选列表：显示项目名称，点选回调项目编码
 */
public class PopupProjectFilterAdapter extends RecyclerView.Adapter<PopupProjectFilterAdapter.Holder> {
    private final List<String> mCodes;
    private final List<String> mNames;
    private final OnItemClickListener mListener;

    public PopupProjectFilterAdapter(Map<String, String> projects, OnItemClickListener l) {
        // An empty map gives no rows; a null map throws here.
        mCodes = new ArrayList<>(projects.keySet());
        mNames = new ArrayList<>(projects.values());
        mListener = l;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erp_todo_item_popup_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.name.setText(mNames.get(position));
        // The click uses the position captured at bind time. That position stays valid because the
        // lists never change after construction.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(codeAt(position));
            }
        });
    }

    /** The code of the row at this position: the project's, or the person's in the people list. */
    protected String codeAt(int position) {
        return mCodes.get(position);
    }

    @Override
    public int getItemCount() {
        return mCodes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView avatar;

        Holder(View itemView) {
            super(itemView);
            // Both views must exist in the row layout. The project list never touches the avatar,
            // so it keeps the layout's visibility.
            name = (TextView) itemView.findViewById(R.id.tv_name);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
