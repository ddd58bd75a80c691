/*
 * Feeds a list of multimedia attachments into a grid, building one tile per attachment through
 * AttachViewFactory and binding each with a config that carries the current edit flag. The list is
 * set with setUploadAttachInfos and kept by reference, so getCount and getItem read it afresh on
 * every call. The edit flag is copied into a new config each time getView binds a tile. The
 * GridView passed to the constructor is not stored.
 */
package com.nd.cloudoffice.trans.library.widget.RichTextFeedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.cloudoffice.trans.library.widget.attachView.AttachViewFactory;

import java.util.ArrayList;

public class MultiMediaAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<MultiMediaAttachInfo> mAttachInfoList;
    private boolean mIsEditMode;
    private AttachViewFactory.onAttachActionListener mAttachActionListener;

    public MultiMediaAdapter(Context context, GridView gridView, boolean isEditMode, AttachViewFactory.onAttachActionListener attachActionListener) {
        mContext = context;
        mIsEditMode = isEditMode;
        mAttachActionListener = attachActionListener;
    }


    public void setIsEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    public void setUploadAttachInfos(ArrayList<MultiMediaAttachInfo> uploadAttachInfos) {
        mAttachInfoList = uploadAttachInfos;
    }

    public ArrayList<MultiMediaAttachInfo> getAttachInfoList() {
        return mAttachInfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the adapter can be attached before any list is set.
        return mAttachInfoList == null ? 0 : mAttachInfoList.size();
    }

    @Override
    public MultiMediaAttachInfo getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be inside the list's
        // range.
        return mAttachInfoList != null && !mAttachInfoList.isEmpty() ? mAttachInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        MultiMediaAttachInfo attachInfo = getItem(position);
        // The attachment's attachType is used directly as the view type, so it has to lie in 0..2
        // to fit the count of three. Recycled views therefore come back only for attachments of
        // the same kind.
        return attachInfo == null ? super.getItemViewType(position) : attachInfo.attachType;
    }

    @Override
    public int getViewTypeCount() {
        // Three types match the image, audio and video cases in AttachViewFactory.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiMediaAttachInfo attachInfo = getItem(position);
        if (convertView == null) {
            // A tile is created only when nothing is recycled, and its action listener is set once
            // here at creation.
            convertView = AttachViewFactory.createAttachView(mContext, attachInfo, mAttachActionListener);
        }
        // Both new and recycled tiles are rebound on every call, so they show the current item and
        // the current edit flag.
        if (convertView instanceof AttachViewFactory.AttachView) {
            ((AttachViewFactory.AttachView) convertView).setData(attachInfo, generateAttachViewConfig());

        }
        return convertView;
    }

    /**
     * A fresh config is built on each bind, so changing the edit flag later does not alter tiles
     * that are already bound.
     */
    public AttachViewFactory.AttachViewConfig generateAttachViewConfig() {
        AttachViewFactory.AttachViewConfig attachViewConfig = new AttachViewFactory.AttachViewConfig();
        attachViewConfig.isEditMode = mIsEditMode;

        return attachViewConfig;
    }

}
