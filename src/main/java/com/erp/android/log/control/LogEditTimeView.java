package com.erp.android.log.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The hours field of a log row. It reports when the user has finished typing: on the keyboard's
 * done action or when the field loses focus.
 */
public class LogEditTimeView extends EditText {
    public interface OnTextComposeFinishListener {
        void onTextComposeFinish();
    }

    private OnTextComposeFinishListener mListener;
    private boolean mFinishing;

    public LogEditTimeView(Context context) {
        this(context, null);
    }

    public LogEditTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    composeFinish();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnTextComposeFinishListener(OnTextComposeFinishListener l) {
        mListener = l;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            composeFinish();
        }
    }

    /** The listener itself moves the focus away, so it must not be called again from inside. */
    private void composeFinish() {
        if (mListener != null && !mFinishing) {
            mFinishing = true;
            try {
                mListener.onTextComposeFinish();
            } finally {
                mFinishing = false;
            }
        }
    }
}
