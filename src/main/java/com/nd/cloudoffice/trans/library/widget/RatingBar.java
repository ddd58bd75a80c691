/*
 * Touch events set the rating through setRating, the one place that clamps it to 0..5, stores it,
 * asks for a redraw and calls the listener, so a slide that stays over one star calls the listener
 * only once. onMeasure asks for five square 32 dp cells plus padding. onDraw splits whatever width
 * the view gets into five equal cells and fills or greys the star path that star builds for each
 * cell.
 */
package com.nd.cloudoffice.trans.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of five stars to rate with: touching or sliding over a star sets the rating to it (whole
 * stars) and tells the listener. The stars are drawn, filled up to the rating.
 */
public class RatingBar extends View {
    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private static final int STARS = 5;
    private final Paint mFilled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmpty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mStarSize;
    private float mRating;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 32 dp in pixels, rounded to the nearest pixel: a density of 2.0 gives 64 px.
        mStarSize = (int) (32 * context.getResources().getDisplayMetrics().density + 0.5f);
        mFilled.setColor(Color.parseColor("#FFB300"));
        mEmpty.setColor(Color.parseColor("#DDDDDD"));
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public float getRating() {
        return mRating;
    }

    /** Sets the rating (0 to 5) and tells the listener when it changes. */
    public void setRating(float rating) {
        // Clamping comes before the comparison, so 7 becomes 5 and -1 becomes 0. A value equal to
        // the current rating is ignored and does not reach the listener.
        rating = Math.max(0, Math.min(STARS, rating));
        if (rating != mRating) {
            mRating = rating;
            invalidate();
            if (mListener != null) {
                mListener.onRatingChange(rating);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size unless the parent's spec limits or fixes it.
        setMeasuredDimension(resolveSize(mStarSize * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            // At least 1, so the division below cannot divide by zero when the padding takes up
            // the whole width.
            int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
            // ceil maps the touch to a whole star. With a 500 px content width, x = 150 gives 150
            // * 5 / 500 = 1.5, which rounds up to 2, so a touch anywhere in the second cell sets
            // 2. A touch at or left of the content start gives 0 or less, and setRating clamps it
            // to 0.
            setRating((int) Math.ceil((event.getX() - getPaddingLeft()) * STARS / width));
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The click is reported once per gesture, on release.
                performClick();
            }
            // Consuming DOWN keeps the MOVE and UP events of the gesture coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
        // The radius is 90% of half the smaller of the cell width and the content height, which
        // leaves a gap between stars.
        float radius = Math.min(step, getHeight() - getPaddingTop() - getPaddingBottom()) / 2f * 0.9f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < STARS; i++) {
            // Star i is filled while i < rating, so a rating of 3 fills indices 0, 1 and 2, and a
            // rating of 2.5 also fills index 2.
            canvas.drawPath(star(getPaddingLeft() + step * i + step / 2f, cy, radius), i < mRating ? mFilled : mEmpty);
        }
    }

    private static Path star(float cx, float cy, float r) {
        Path path = new Path();
        // Ten points 36 degrees apart, starting straight up at -90 degrees. Even points are the
        // outer tips at r, and odd points are the inner corners at 0.45 r.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Closing the path joins the last inner corner back to the top tip.
        path.close();
        return path;
    }
}
