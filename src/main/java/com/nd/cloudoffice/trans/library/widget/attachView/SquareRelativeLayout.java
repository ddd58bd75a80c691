/*
 * Measures as a RelativeLayout whose height spec is its width spec.
 */
package com.nd.cloudoffice.trans.library.widget.attachView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout as high as it is wide.
 */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height makes the parent measure a square: exactly 300 px
        // wide gives 300 px high.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
