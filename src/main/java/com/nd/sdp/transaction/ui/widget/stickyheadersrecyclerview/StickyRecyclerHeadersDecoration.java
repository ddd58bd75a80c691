/*
 * Draws a header above each group of rows that share a header id. getItemOffsets reserves the
 * header's height above a group's first row, and onDrawOver paints headers into that gap. The
 * header of the topmost visible row is pinned at the top until the next group's header pushes it
 * up. Header views are built, measured and laid out once per id and cached in mHeaders.
 * invalidateHeaders must be called when header content or size changes.
 */
package com.nd.sdp.transaction.ui.widget.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaves room above the first row of each header group and draws the group's header there; the
 * header of the group at the top stays pinned until the next group's header pushes it up. Headers
 * are kept until invalidateHeaders().
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Keyed by header id, so each header is built from the first position asked for that id.
     */
    private final Map<Long, View> mHeaders = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    public void invalidateHeaders() {
        mHeaders.clear();
    }

    private boolean startsGroup(int position) {
        // Relies on each group's rows being contiguous; an id that recurs later starts a new group
        // but reuses the cached header.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    View getHeader(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        View header = mHeaders.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // A header without layout params is treated as full width and content height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            // The header is measured to the parent's width less its horizontal padding, with no
            // height limit. For a 1080-pixel parent with 16 pixels of padding on each side and
            // MATCH_PARENT, the header gets 1048 pixels.
            header.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width), ViewGroup.getChildMeasureSpec(height,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height));
            // Laid out at the origin because the header is only drawn by translating the canvas
            // and is never attached; getHeight relies on this layout.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaders.put(id, header);
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount() && startsGroup(position)) {
            // The gap above a group's first row equals its header height; all other rows get none.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
                continue;
            }
            long id = mAdapter.getHeaderId(position);
            // The first visible child always draws a header so that one stays pinned, even when
            // that child is mid-group. Any other child draws one only if it starts a group.
            if (i == 0 || startsGroup(position)) {
                View header = getHeader(parent, position);
                // The header sits just above its row, and clamping at 0 keeps the pinned one at
                // the top of the list.
                int top = Math.max(0, child.getTop() - header.getHeight());
                if (i == 0) {
                    View next = nextGroupStart(parent, i, id);
                    if (next != null) {
                        // This pushes the pinned header up. With a 40-pixel header and the next
                        // group's first row at 60, the next header spans 20 to 60. The pinned
                        // header's top becomes min(0, 60 - 80) = -20, so it ends at 20, right
                        // against the next header.
                        top = Math.min(top, next.getTop() - 2 * header.getHeight());
                    }
                }
                canvas.save();
                // Only the left padding is applied; top is already in the parent's coordinates.
                canvas.translate(parent.getPaddingLeft(), top);
                header.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Scans the visible children after the first for a row whose header id differs, skipping rows
     * with no valid position. It returns null when every visible row is in the same group.
     */
    private View nextGroupStart(RecyclerView parent, int from, long id) {
        for (int i = from + 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount()
                    && mAdapter.getHeaderId(position) != id) {
                return child;
            }
        }
        return null;
    }
}
