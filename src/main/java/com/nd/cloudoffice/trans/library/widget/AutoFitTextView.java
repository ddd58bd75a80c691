package com.nd.cloudoffice.trans.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text view that shrinks its text (down to half its size) until it fits its width.
 */
public class AutoFitTextView extends TextView {
    private float mMaxTextSize;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
        setSingleLine();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit(right - left);
    }

    private void fit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || getText() == null) {
            return;
        }
        float current = getTextSize();
        float size = mMaxTextSize;
        getPaint().setTextSize(size);
        while (size > mMaxTextSize / 2 && getPaint().measureText(getText().toString()) > available) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        // setTextSize skips a size the paint already has, so the paint goes back first.
        getPaint().setTextSize(current);
        if (size != current) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
