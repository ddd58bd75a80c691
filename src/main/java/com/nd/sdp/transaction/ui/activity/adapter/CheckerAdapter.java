/*
 * Backs a member list with one CheckerItemView per row. Single selection is kept by writing the
 * select flag on the User objects themselves.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.ui.widget.CheckerItemView;

import java.util.ArrayList;

/**
 * The members a checker is chosen from, one CheckerItemView each; one member is selected.
 */
public class CheckerAdapter extends BaseAdapter {

    private ArrayList<User> mMembers = new ArrayList<>();

    public void setMembers(ArrayList<User> members) {
        // The given list is kept, not copied, so setSingleSelect writes its flags onto the
        // caller's User objects; null becomes an empty list.
        mMembers = members == null ? new ArrayList<User>() : members;
        notifyDataSetChanged();
    }

    /** Selects the member at the position and clears every other. */
    public void setSingleSelect(int position) {
        // A position outside the list, such as -1, clears every member.
        for (int i = 0; i < mMembers.size(); i++) {
            mMembers.get(i).setSelect(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMembers.size();
    }

    @Override
    public User getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckerItemView view = convertView instanceof CheckerItemView ? (CheckerItemView) convertView
                : new CheckerItemView(parent.getContext());
        // The second argument is true only for the last row; with 4 members, that is position 3.
        view.bindData(getItem(position), position == getCount() - 1);
        return view;
    }
}
