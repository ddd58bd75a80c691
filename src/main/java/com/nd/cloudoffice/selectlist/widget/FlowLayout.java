/*
 * onMeasure decides where lines break and stores each line's height in mLineHeight. onLayout
 * repeats the same break test against its own width and reads those heights to move down, so the
 * two must stay in step, and layout depends on a measure having run first. The
 * generateLayoutParams overrides and checkLayoutParams make sure that children carry
 * MarginLayoutParams, which both passes cast to.
 */
package com.nd.cloudoffice.selectlist.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit, and keeps
 * each line's height (the tallest child with its margins) for getLineHeight.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Rebuilt on every measure; getLineHeight hands out this live list, not a copy.
     */
    private final List<Integer> mLineHeight = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public List<Integer> getLineHeight() {
        return mLineHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so all children stay on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        mLineHeight.clear();
        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the parent's full spec with no width used up, so one
            // child can be as wide as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 puts a child wider than maxWidth on a line of its own instead of
            // leaving an empty line. With maxWidth 100 and widths 60 then 50, 60 + 50 > 100, so
            // the second child starts line two.
            if (bounded && lineWidth > 0 && lineWidth + w > maxWidth) {
                mLineHeight.add(lineHeight);
                widest = Math.max(widest, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // Closes the last line; with no visible children mLineHeight stays empty and the height is
        // only the padding.
        if (lineWidth > 0) {
            mLineHeight.add(lineHeight);
            widest = Math.max(widest, lineWidth);
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int line : mLineHeight) {
            height += line;
        }
        // resolveSize lets an EXACTLY spec replace the content size and caps the size under
        // AT_MOST.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width here comes from the final bounds, and lines break as in onMeasure only when
        // that width matches the one that was measured.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The same break test as in onMeasure, without the bounded check, because the width is
            // known at layout time.
            if (x > 0 && x + w > maxWidth) {
                // Moves down by the finished line's height; the guard adds 0 if layout finds more
                // lines than measure recorded.
                y += line < mLineHeight.size() ? mLineHeight.get(line) : 0;
                line++;
                x = 0;
            }
            // Children sit at the top of their line, so a shorter child is not centred.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(android.util.AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Any other params are converted through generateLayoutParams(LayoutParams), so the casts to
     * MarginLayoutParams hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
