// Stand-in for the common UI bottom sheet: shows a menu resource's items as a list or a grid of
// text cells; a tap closes the sheet and hands the item to the listener.
package com.nd.sdp.android.common.ui.bottomsheet;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.nd.sdp.android.common.ui.bottomsheet.common.NdBottomSheetConstant;

public class NdBottomSheetDialog extends BottomSheetDialog {
    private OnMenuItemClickListener mListener;

    NdBottomSheetDialog(Activity activity, int menuRes, NdBottomSheetConstant.Style style, int column) {
        super(activity);
        MenuBuilder menu = new MenuBuilder(activity);
        new MenuInflater(activity).inflate(menuRes, menu);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(style == NdBottomSheetConstant.Style.Grid ? Math.max(1, column) : 1);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView cell = new TextView(activity);
            cell.setText(item.getTitle());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onMenuItemClick(item);
                    }
                }
            });
            grid.addView(cell);
        }
        setContentView(grid);
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem menuItem);
    }

    public static class NdBottomSheetBuilder {
        private final Activity mActivity;
        private final int mMenuRes;
        private NdBottomSheetConstant.Style mStyle = NdBottomSheetConstant.Style.List;
        private int mColumn = 1;

        public NdBottomSheetBuilder(Activity activity, int menuRes) {
            mActivity = activity;
            mMenuRes = menuRes;
        }

        public NdBottomSheetBuilder setStyle(NdBottomSheetConstant.Style style) {
            mStyle = style;
            return this;
        }

        public NdBottomSheetBuilder setColumn(int column) {
            mColumn = column;
            return this;
        }

        public NdBottomSheetDialog create() {
            return new NdBottomSheetDialog(mActivity, mMenuRes, mStyle, mColumn);
        }
    }
}
