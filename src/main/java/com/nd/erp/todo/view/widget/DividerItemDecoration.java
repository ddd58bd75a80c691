/*
 * Draws one-pixel separators between RecyclerView children. getItemOffsets and onDraw must agree:
 * the first reserves a pixel next to each child, and the second paints a rectangle into exactly
 * that gap. Any orientation value other than 0 takes the vertical-line path.
 */
package com.nd.erp.todo.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 行间分隔线：orientation 0 在每行下方画横线，其它值在每列右侧画竖线。线宽 1px。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == 0) {
            // onDraw paints before the children are drawn. Without this reserved pixel, the line
            // would sit under the next child and be covered.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == 0) {
                // Spans the parent's width between its paddings, from the child's bottom edge to
                // one pixel lower, matching the reserved offset.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            } else {
                // Covers only the child's own height, from its top to its bottom, in the one-pixel
                // column to its right.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), mPaint);
            }
        }
    }
}
