/*
 * Works in two phases: mLoading stays true until the adapter's item count exceeds mPreviousTotal,
 * which then becomes the new baseline. After that, the first scroll that brings the last row into
 * view raises mCurrentPage and calls onLoadMore, which blocks further calls again.
 */
package com.nd.erp.todo.view.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 滚到列表底部时加载下一页；加载出新的行之后才会再次触发。
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;
    /** 上次加载后的总行数 */
    private int mPreviousTotal;
    private boolean mLoading = true;
    /**
     * Starts at 1, so the first load that is requested is page 2.
     */
    private int mCurrentPage = 1;

    public EndLessOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    /**
     * 重置已知的行数(刷新后从第一页重新计)
     */
    public void setVisibleItemCount(int count) {
        mPreviousTotal = count;
        mLoading = true;
        mCurrentPage = 1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visible = recyclerView.getChildCount();
        int total = mLayoutManager.getItemCount();
        int first = mLayoutManager.findFirstVisibleItemPosition();
        if (mLoading && total > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = total;
        }
        // Example: with first=15, visible=5 and total=20, 15+5 >= 20 holds, so the page becomes 2.
        // Calls then stay blocked until the count exceeds 20.
        if (!mLoading && total > 0 && first + visible >= total) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
