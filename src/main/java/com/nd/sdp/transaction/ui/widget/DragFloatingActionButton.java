/*
 * Moves the button with the finger once the finger has travelled more than the touch slop from the
 * press point, and keeps the button inside its parent. Each position is worked out from the press
 * point in screen coordinates and from where the button stood at the press. A gesture that stays
 * within the slop reaches FloatingActionButton untouched, so it clicks as usual. A drag returns
 * true for its moves and its release, so no click follows it.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A floating button the user can drag within its parent; a press that does not move is a click.
 */
public class DragFloatingActionButton extends FloatingActionButton {

    /**
     * The platform's touch slop, scaled for the display: the distance a finger may wander before a
     * press counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public DragFloatingActionButton(Context context) {
        this(context, null);
    }

    public DragFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are kept because the button moves under the finger, and
                // coordinates relative to the view would shift along with it.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    // Clears the press highlight so the button does not look pressed while it is
                    // being dragged.
                    setPressed(false);
                }
                if (mDragging) {
                    View parent = (View) getParent();
                    // Example: with a parent 1080 wide and a button 168 wide, x stays between 0
                    // and 912, so dragging past the right edge pins the button at 912.
                    setX(Math.max(0, Math.min(mDownX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(mDownY + dy, parent.getHeight() - getHeight())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    // Consuming the release keeps super from treating the end of a drag as a
                    // click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
