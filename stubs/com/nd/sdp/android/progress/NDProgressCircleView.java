// Stand-in for the progress widget library's circle: draws its state (waiting, loading with a
// percentage arc, complete, failed) in one colour each.
package com.nd.sdp.android.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class NDProgressCircleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NDProgressState mState = NDProgressState.NORMAL;
    private int mProgress;

    public NDProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    private void state(NDProgressState state) {
        mState = state;
        invalidate();
    }

    public void compile() {
        state(NDProgressState.COMPLETE);
    }

    public void fail() {
        state(NDProgressState.FAIL);
    }

    public void waitLoad() {
        state(NDProgressState.WAIT);
    }

    public void reset() {
        mProgress = 0;
        state(NDProgressState.NORMAL);
    }

    public void resume() {
        state(NDProgressState.LOADING);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public NDProgressState getProgressState() {
        return mState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mState == NDProgressState.NORMAL) {
            return;
        }
        int[] colors = {0, Color.GRAY, Color.rgb(0x19, 0x76, 0xD2), Color.rgb(0x2E, 0x9E, 0x44), Color.rgb(0xD3, 0x2F, 0x2F)};
        mPaint.setColor(colors[mState.ordinal()]);
        canvas.drawArc(oval, -90, mState == NDProgressState.LOADING ? 360 * mProgress / 100f : 360, false, mPaint);
    }
}
