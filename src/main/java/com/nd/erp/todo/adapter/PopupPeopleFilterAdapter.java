package com.nd.erp.todo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.erp.android.utils.HeadImageLoader;
import com.nd.app.factory.yawy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 人员筛选列表：显示头像和姓名，点选回调人员编码
 */
public class PopupPeopleFilterAdapter extends RecyclerView.Adapter<PopupPeopleFilterAdapter.Holder> {
    private final List<String> mCodes;
    private final List<String> mNames;
    private final OnItemClickListener mListener;

    public PopupPeopleFilterAdapter(Map<String, String> people, OnItemClickListener l) {
        mCodes = new ArrayList<>(people.keySet());
        mNames = new ArrayList<>(people.values());
        mListener = l;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erp_todo_item_popup_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.name.setText(mNames.get(position));
        holder.avatar.setVisibility(View.VISIBLE);
        HeadImageLoader.displayHead(mCodes.get(position), R.drawable.cloudoffice_default_portrait, holder.avatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(mCodes.get(position));
            }
        });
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
            name = (TextView) itemView.findViewById(R.id.tv_name);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
