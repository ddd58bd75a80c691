/*
 * Copies the members and marks at most one as picked through mTempSelect, an index into the list
 * or -1 for none. Each getView writes the select flag on that row's User before binding, so the
 * mark follows the index.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.ui.widget.UserItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The members a task can be transferred to, one UserItemView a row. The row picked shows the
 * check mark; a cancelled pick (setTempSelect(-1)) clears it.
 */
public class TransformUserFilterAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<User> mData = new ArrayList<>();
    /**
     * -1 matches no row, so no member is marked.
     */
    private int mTempSelect = -1;

    public TransformUserFilterAdapter(Context context, List<User> data) {
        mContext = context;
        setData(data);
    }

    public void setData(List<User> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    /**
     * Sets the same field as setTempSelect and redraws.
     */
    public void setSelect(int position) {
        mTempSelect = position;
        notifyDataSetChanged();
    }

    public void setTempSelect(int position) {
        mTempSelect = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public User getItem(int position) {
        // Out-of-range positions, such as -1, give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserItemView view = convertView instanceof UserItemView ? (UserItemView) convertView : new UserItemView(mContext);
        User user = mData.get(position);
        // Rewritten on every bind, so after the index changes the old row loses its mark when it
        // is redrawn.
        user.setSelect(position == mTempSelect);
        view.bindData(user);
        return view;
    }
}
