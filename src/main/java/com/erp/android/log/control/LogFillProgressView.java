/*
 * A panel that picks a percent in steps of 10 with a seek bar of 11 positions, 0 to 10, and shows
 * the value beside it. show() stores the listener, sets the position and makes the panel visible.
 * OK hides the panel and then passes the chosen percent to that listener.
 */
package com.erp.android.log.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;

/**
 * The panel that picks a row's progress in steps of 10%. Its OK hands the value to the listener.
 */
public class LogFillProgressView extends LinearLayout {
    public interface OnProgressConfirmListener {
        void onProgressConfirm(int progress);
    }

    private final SeekBar mSeekBar;
    private final TextView mValue;
    private OnProgressConfirmListener mListener;

    public LogFillProgressView(Context context) {
        this(context, null);
    }

    public LogFillProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.erp_log_view_progress, this, true);
        mSeekBar = (SeekBar) findViewById(R.id.seek);
        mValue = (TextView) findViewById(R.id.value);
        // Each step is worth 10%, so 10 steps reach 100%.
        mSeekBar.setMax(10);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean fromUser) {
                // Example: step 7 shows "70%".
                mValue.setText(step * 10 + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the listener runs.
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onProgressConfirm(getProgress());
                }
            }
        });
    }

    /** Opens the panel at the given percent. */
    public void show(int progress, OnProgressConfirmListener listener) {
        mListener = listener;
        // Integer division rounds down: 45 gives step 4, which is 40%. SeekBar clamps values below
        // 0 or above 10.
        mSeekBar.setProgress(progress / 10);
        // Set directly because onProgressChanged does not fire when the step is unchanged.
        mValue.setText(mSeekBar.getProgress() * 10 + "%");
        setVisibility(VISIBLE);
    }

    public int getProgress() {
        // Always a multiple of 10 from 0 to 100.
        return mSeekBar.getProgress() * 10;
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress / 10);
    }
}
