/*
 * Reuses the project list's binding and click handling, then shows the avatar and loads a head
 * image keyed by the row's code.
 */
package com.nd.erp.todo.adapter;

import android.view.View;

import com.erp.android.utils.HeadImageLoader;
import com.nd.app.factory.yawy.R;

import java.util.Map;

/**
 * 人员筛选列表：显示头像和姓名，点选回调人员编码
 */
public class PopupPeopleFilterAdapter extends PopupProjectFilterAdapter {

    public PopupPeopleFilterAdapter(Map<String, String> people, OnItemClickListener l) {
        super(people, l);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The base binding leaves the avatar as the layout has it; this list makes it visible.
        holder.avatar.setVisibility(View.VISIBLE);
        // The person code is also the key for the head image, and the default portrait is the
        // placeholder.
        HeadImageLoader.displayHead(codeAt(position), R.drawable.cloudoffice_default_portrait, holder.avatar);
    }
}
