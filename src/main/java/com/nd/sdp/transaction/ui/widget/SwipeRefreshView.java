package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull to refresh around a list, and more on reaching the list's end: the listener is asked for
 * the next page (pages count from 0) until setLoadFinish(true). A refresh starts over from page 0.
 */
public class SwipeRefreshView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore(int page);
    }

    private OnLoadListener mLoadListener;
    private AbsListView mListView;
    private boolean mLoading;
    private boolean mLoadFinish;
    private int mPage;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
        setOnRefreshListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof AbsListView) {
                    mListView = (AbsListView) child;
                    mListView.setOnScrollListener(this);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        mPage = 0;
        mLoadFinish = false;
        if (mLoadListener != null) {
            mLoadListener.onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !mLoading && !mLoadFinish && !isRefreshing() && mLoadListener != null) {
            mLoading = true;
            mLoadListener.onLoadMore(++mPage);
        }
    }

    public boolean isUpLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    /** Whether every page has come; a finished list asks for no more until the next refresh. */
    public void setLoadFinish(boolean loadFinish) {
        mLoadFinish = loadFinish;
        mLoading = false;
    }
}
