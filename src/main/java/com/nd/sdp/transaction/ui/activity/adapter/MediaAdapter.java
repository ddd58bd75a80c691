/*
 * Keeps its own copy of the file infos and shows each one as a thumbnail in a
 * transaction_item_media row. Each bind asks the content service for the 160-size image of the
 * file's dentry id and lets Glide load it. The play mark is shown only for video entries.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DentryInfo;
import com.nd.smartcan.content.CsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos and videos of an exception task's repair report, one square per file, loaded from
 * the content service by their ids.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    private final Context mContext;
    private final List<DentryInfo> mDataList = new ArrayList<>();

    public MediaAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<DentryInfo> dataList) {
        // Copies the list, so later changes to the caller's list do not show; null leaves the
        // adapter empty.
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.transaction_item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DentryInfo info = mDataList.get(position);
        // Set on every bind because rows are recycled; otherwise a photo could keep an earlier
        // video's play mark.
        holder.video.setVisibility("video".equals(info.getDentryType()) ? View.VISIBLE : View.GONE);
        Glide.with(mContext).load(CsManager.getDownCsUrlByRangeDen(info.getDentryId(), CsManager.CS_FILE_SIZE.SIZE_160))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View video;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_photo);
            // The play mark view, toggled per file type.
            video = itemView.findViewById(R.id.iv_video_record_play);
        }
    }
}
