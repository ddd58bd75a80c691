package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DentryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos and videos of an exception task's repair report, one grid cell each, named by the
 * file's type.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    private final Context mContext;
    private final List<DentryInfo> mDataList = new ArrayList<>();

    public MediaAdapter(Context context) {
        mContext = context;
    }

    /** Null clears the grid. */
    public void setDataList(List<DentryInfo> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.transaction_item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTvType.setText(mDataList.get(position).getDentryType());
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvType;

        ViewHolder(View v) {
            super(v);
            mTvType = (TextView) v.findViewById(R.id.tv_media_type);
        }
    }
}
