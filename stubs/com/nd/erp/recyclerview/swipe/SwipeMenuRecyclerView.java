// Stand-in for the ERP recycler view library's swipe-menu list: a RecyclerView whose rows are
// SwipeItemLayouts; scrolling the list closes an open row.
package com.nd.erp.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SwipeMenuRecyclerView extends RecyclerView {
    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof SwipeItemLayout) {
                    ((SwipeItemLayout) getChildAt(i)).close();
                }
            }
        }
    }
}
