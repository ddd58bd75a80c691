package com.nd.cloudoffice.trans.library.widget.wheelview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter of a WheelView: rows of the wheel's data, shown by bindView. A wheel that does not loop
 * gets blank rows above the first and below the last item, so that each can stand in the middle;
 * a looping wheel repeats its items without end. Row positions are the list's, item positions the
 * data's.
 */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {
    private static final int TYPE_BLANK = 0;
    private static final int TYPE_ITEM = 1;

    protected List<T> mList;
    private boolean mLoop;
    private int mPad = IWheelView.WHEEL_SIZE / 2;
    private int mRowHeight;
    private int mCenterRow = -1;
    private WheelView.WheelViewStyle mStyle;

    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    void configure(List<T> list, boolean loop, int wheelSize, int rowHeight, WheelView.WheelViewStyle style) {
        mList = list;
        mLoop = loop;
        mPad = wheelSize / 2;
        mRowHeight = rowHeight;
        mStyle = style;
        notifyDataSetChanged();
    }

    void setCenterRow(int row) {
        mCenterRow = row;
        notifyDataSetChanged();
    }

    int size() {
        return mList == null ? 0 : mList.size();
    }

    /** The item shown in a row, -1 for a blank row. */
    int itemAt(int row) {
        if (size() == 0) {
            return -1;
        }
        if (mLoop) {
            return row % size();
        }
        int item = row - mPad;
        return item >= 0 && item < size() ? item : -1;
    }

    @Override
    public int getCount() {
        if (size() == 0) {
            return 0;
        }
        return mLoop ? Integer.MAX_VALUE : size() + 2 * mPad;
    }

    @Override
    public T getItem(int row) {
        int item = itemAt(row);
        return item < 0 ? null : mList.get(item);
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int row) {
        return itemAt(row) < 0 ? TYPE_BLANK : TYPE_ITEM;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        int item = itemAt(row);
        View view = item < 0 ? (convertView != null ? convertView : new View(parent.getContext())) : bindView(item, convertView, parent);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
        if (mStyle != null) {
            tint(view, row == mCenterRow ? mStyle.selectedTextColor : mStyle.textColor);
        }
        return view;
    }

    private static void tint(View view, int color) {
        if (color == 0 && Color.alpha(color) == 0) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tint(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }
}
