package com.nd.sdp.transaction.ui.calendar.schedule;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view up or down by a distance in pixels from where it stands.
 */
public class AutoMoveAnimation extends Animation {

    private final View mView;
    private final int mDistance;
    private final float mStartY;

    public AutoMoveAnimation(View view, int distance) {
        mView = view;
        mDistance = distance;
        mStartY = view.getY();
        setDuration(200);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mView.setY(mStartY + mDistance * interpolatedTime);
    }
}
