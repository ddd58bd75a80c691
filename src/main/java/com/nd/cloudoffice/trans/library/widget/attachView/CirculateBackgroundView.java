package com.nd.cloudoffice.trans.library.widget.attachView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle that empties while an audio clip plays: startAnimation(ms) runs it for the clip's length,
 * telling the observer the seconds left as they change and the end; endAnimation stops it. A tap
 * goes to the click listener.
 */
public class CirculateBackgroundView extends View {
    public interface IAnimationObserver {
        void onAnimationEnd();

        void onTimeDes(int remainSec);
    }

    public interface IOnAnimationClickListener {
        boolean onClick(CirculateBackgroundView view);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private IAnimationObserver mObserver;
    private ValueAnimator mAnimator;
    private float mFraction;
    private int mSpeed = 10;
    private int mLastRemain = -1;

    public CirculateBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAnimationObserver(IAnimationObserver observer) {
        mObserver = observer;
    }

    public void setOnAnimationClickListener(final IOnAnimationClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CirculateBackgroundView.this);
            }
        });
    }

    /** How often (times a second) the circle is redrawn. */
    public void setSpeed(int speed) {
        mSpeed = Math.max(1, speed);
    }

    public void startAnimation(final int durationMs) {
        endAnimation();
        mLastRemain = -1;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(Math.max(0, durationMs));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                int remain = (int) Math.ceil(durationMs * (1 - mFraction) / 1000f);
                if (remain != mLastRemain && mObserver != null) {
                    mLastRemain = remain;
                    mObserver.onTimeDes(remain);
                }
                invalidate();
            }
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (mObserver != null) {
                    mObserver.onAnimationEnd();
                }
            }
        });
        mAnimator.start();
    }

    public void endAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.removeAllListeners();
            animator.cancel();
        }
        mFraction = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, -90, 360 * (1 - mFraction), false, mPaint);
    }
}
