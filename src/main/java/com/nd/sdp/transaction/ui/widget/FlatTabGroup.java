package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs (its child views, the first one checked at the start): tapping one checks it
 * alone and tells the listener its position; cleanSelection unchecks them all.
 */
public class FlatTabGroup extends LinearLayout implements View.OnClickListener {

    public interface OnTabCheckedListener {
        void onChecked(FlatTabGroup group, int position);
    }

    private OnTabCheckedListener mListener;

    public FlatTabGroup(Context context) {
        this(context, null);
    }

    public FlatTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        check(0);
    }

    public void setOnTabCheckedListener(OnTabCheckedListener listener) {
        mListener = listener;
    }

    public void cleanSelection() {
        check(-1);
    }

    private void check(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        check(position);
        if (mListener != null) {
            mListener.onChecked(this, position);
        }
    }
}
