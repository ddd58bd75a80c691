package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The task lists' ListView (inside a SwipeRefreshView, which finds it for load-more).
 */
public class TouchListview extends ListView {

    public TouchListview(Context context) {
        super(context);
    }

    public TouchListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
