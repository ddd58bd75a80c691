/*
 * A CheckedTextView for list rows that draws a grey 1px line along its top edge after its normal
 * drawing, and can fix its own height in dp.
 */
package com.erp.android.log.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.CheckedTextView;

/**
 * A list row text with a thin divider line along its top.
 */
public class TopLineCheckedTextView extends CheckedTextView {
    private final Paint mLinePaint = new Paint();

    public TopLineCheckedTextView(Context context) {
        super(context);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(1);
    }

    public void setHeightDip(int dip) {
        // Converts dp to pixels and rounds to nearest: 40dp at density 2.625 is 105.0, plus 0.5
        // gives 105.5, cast to 105.
        int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics()) + 0.5f);
        setMinHeight(px);
        // AbsListView.LayoutParams because the view is used as a list row; this fixes the row
        // height.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, px));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text, at y 0 across the full width.
        canvas.drawLine(0, 0, getWidth(), 0, mLinePaint);
    }
}
