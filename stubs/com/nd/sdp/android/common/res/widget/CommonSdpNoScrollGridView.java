// Stand-in for the maker's common resources' grid that does not scroll: a GridView measured to
// the full height of all its rows, so it can sit inside a scrolling list.
package com.nd.sdp.android.common.res.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CommonSdpNoScrollGridView extends GridView {

    public CommonSdpNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
