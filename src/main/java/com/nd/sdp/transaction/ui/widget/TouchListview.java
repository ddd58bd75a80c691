package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list inside a pull-to-refresh or scrolling parent: while the list can still scroll up, the
 * parent is asked not to take the touch, so the list scrolls first.
 */
public class TouchListview extends ListView {

    public TouchListview(Context context) {
        super(context);
    }

    public TouchListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(canScrollVertically(-1));
        }
        return super.onInterceptTouchEvent(ev);
    }
}
