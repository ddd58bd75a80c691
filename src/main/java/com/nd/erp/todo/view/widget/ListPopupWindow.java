/*
 * Provides a titled popup that shows any RecyclerView adapter as a vertical list with dividers. It
 * is sized to three quarters of the screen width and the activity content height. The caller
 * constructs it, supplies a title and an adapter through bindData, then calls showAsDropDown to
 * place it over the content area.
 */
package com.nd.erp.todo.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;

public class ListPopupWindow extends PopupWindow {
    private TextView mTvTitle;
    private RecyclerView mRvList;

    public ListPopupWindow(Activity activity) {
        // Height is read from the content view here, so building the window before layout gives 0;
        // a 1080-pixel-wide screen gives 810 pixels of width.
        super(activity.getResources().getDisplayMetrics().widthPixels * 3 / 4,
                activity.findViewById(android.R.id.content).getHeight());

        LayoutInflater inflater =  (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.erp_todo_popup_list, null);
        setContentView(contentView);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mRvList = (RecyclerView) contentView.findViewById(R.id.rv_list);

        mRvList.addItemDecoration(new DividerItemDecoration(activity, 0));
        mRvList.setLayoutManager(new LinearLayoutManager(activity));

        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ListPopupWindow bindData(String title, RecyclerView.Adapter adapter) {
        mTvTitle.setText(title);
        mRvList.setAdapter(adapter);
        return this;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Anchors to the android.R.id.content view inside the passed view, such as the decor view;
        // the x offset aligns right edges and the negative own height lifts the window up over the
        // content.
        super.showAsDropDown(anchor.findViewById(android.R.id.content),
                anchor.getWidth() - getWidth(), -getHeight());
    }

    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
