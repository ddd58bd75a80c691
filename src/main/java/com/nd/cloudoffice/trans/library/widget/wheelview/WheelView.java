package com.nd.cloudoffice.trans.library.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;

/**
 * A scroll wheel: a list that shows wheelSize rows and selects the item in the middle row. When a
 * scroll comes to rest the wheel snaps to the nearest row and tells its listener the selected item;
 * setSelection selects an item at once and tells the listener too. A looping wheel repeats its
 * items. A joined wheel shows the data that joinDatas gives for this wheel's selected item.
 */
public class WheelView<T> extends ListView implements IWheelView<T> {
    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    /** Colours of the wheel; 0 keeps the default. */
    public static class WheelViewStyle {
        public int backgroundColor;
        public int textColor;
        public int borderTextColor;
        public int selectedTextColor;
        public int holoBorderColor;
    }

    private static final int ROW_HEIGHT_DP = 40;

    private BaseWheelAdapter<T> mAdapter;
    private List<T> mList;
    private boolean mLoop = LOOP;
    private int mWheelSize = WHEEL_SIZE;
    private int mSelection = -1;
    private WheelViewStyle mStyle;
    private OnWheelItemSelectedListener<T> mListener;
    private WheelView mJoined;
    private HashMap<String, List<T>> mJoinedData;
    private final int mRowHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowHeight = (int) (ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    View first = getChildAt(0);
                    int row = getFirstVisiblePosition() + (first.getTop() < -mRowHeight / 2 ? 1 : 0);
                    select(center(row), true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mRowHeight * mWheelSize, MeasureSpec.EXACTLY));
    }

    private int pad() {
        return mWheelSize / 2;
    }

    /** The item in the middle when the row is the first one shown. */
    private int center(int firstRow) {
        return mAdapter.itemAt(firstRow + pad());
    }

    /** The first row shown when the item stands in the middle. */
    private int firstRowFor(int item) {
        if (!mLoop) {
            return item;
        }
        int base = Integer.MAX_VALUE / 2;
        return base - base % mAdapter.size() + item - pad();
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.configure(mList, mLoop, mWheelSize, mRowHeight, mStyle);
            if (mSelection >= 0 && mList != null && mSelection < mList.size()) {
                select(mSelection, false);
            }
        }
    }

    private void select(int item, boolean fromScroll) {
        if (item < 0 || mList == null || item >= mList.size()) {
            return;
        }
        mSelection = item;
        int first = firstRowFor(item);
        mAdapter.setCenterRow(first + pad());
        if (fromScroll) {
            setSelectionFromTop(first, 0);
        } else {
            super.setSelection(first);
        }
        if (mListener != null) {
            mListener.onItemSelected(item, mList.get(item));
        }
        if (mJoined != null && mJoinedData != null) {
            mJoined.setWheelData(mJoinedData.get(String.valueOf(mList.get(item))));
        }
    }

    @Override
    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
        refresh();
    }

    @Override
    public void setWheelData(List<T> items) {
        mList = items;
        if (mSelection >= (items == null ? 0 : items.size())) {
            mSelection = 0;
        }
        refresh();
    }

    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
        refresh();
    }

    @Override
    public void setWheelSize(int size) {
        mWheelSize = size % 2 == 0 ? size + 1 : size;
        refresh();
    }

    @Override
    public void setWheelClickable(boolean clickable) {
        setClickable(clickable);
    }

    @Override
    public void join(WheelView wheelView) {
        mJoined = wheelView;
    }

    @Override
    public void joinDatas(HashMap<String, List<T>> stringSets) {
        mJoinedData = stringSets;
    }

    /** Selects the item of that position (it stands in the middle) and tells the listener. */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null) {
            mSelection = position;
            return;
        }
        select(position, false);
    }

    public int getSelection() {
        return mSelection;
    }

    public T getSelectionItem() {
        return mList == null || mSelection < 0 ? null : mList.get(mSelection);
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        if (style.backgroundColor != 0) {
            setBackgroundColor(style.backgroundColor);
        }
        refresh();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
        if (listener != null && mSelection >= 0 && mList != null && mSelection < mList.size()) {
            listener.onItemSelected(mSelection, mList.get(mSelection));
        }
    }
}
