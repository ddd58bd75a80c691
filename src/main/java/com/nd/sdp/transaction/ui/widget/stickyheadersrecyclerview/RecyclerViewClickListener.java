/*
 * Watches touches on a RecyclerView without consuming them. Each event passes through a
 * GestureDetector, whose single-tap-up and long-press callbacks find the child view under the
 * touch point. They report that child with its adapter position. Because onInterceptTouchEvent
 * returns false, scrolling and the rows' own handling still receive every event.
 */
package com.nd.sdp.transaction.ui.widget.stickyheadersrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a tap and a long press on a RecyclerView's row, with the row's adapter position.
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mGestureDetector;
    private final RecyclerView mRecyclerView;
    private final OnItemClickListener mListener;

    public RecyclerViewClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        mRecyclerView = recyclerView;
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Coordinates are in the RecyclerView's own space, so findChildViewUnder matches
                // them directly.
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    // getChildAdapterPosition can return NO_POSITION (-1) for a view on its way
                    // out; the listener receives it unchanged.
                    mListener.onItemClick(child, mRecyclerView.getChildAdapterPosition(child));
                }
                // A tap over empty space, with no child under it, reports nothing.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onItemLongClick(child, mRecyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // The detector is fed here because an intercept listener sees every event. Returning false
        // leaves the gesture to the RecyclerView, so onTouchEvent below is never reached.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
