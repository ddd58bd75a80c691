/*
 * Joins SwipeRefreshLayout's pull to refresh with paging on the first ListView found inside it.
 * onScroll asks for the next page when the last row is visible, unless a load, a refresh or the
 * finished flag stands in the way. setLoading(true) adds a footer and remembers the row count.
 * setLoading(false) removes the footer and marks the list finished if no rows arrived. The refresh
 * listener resets mPage and mLoadFinish before passing the event on, so paging restarts at page 1
 * after every refresh.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;

/**
 * Pull to refresh around a list, plus load-more: when its ListView is scrolled to the end, a footer
 * is shown and the next page (counted from 0) is asked for, until setLoadFinish(true) or a page
 * that adds no rows. A refresh starts the count and the finished flag over.
 */
public class SwipeRefreshView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * One listener receives both events, and setOnLoadListener registers it with
     * SwipeRefreshLayout through a wrapper that resets the paging first.
     */
    public interface OnLoadListener extends SwipeRefreshLayout.OnRefreshListener {
        void onRefresh();

        void onLoadMore(int page);
    }

    private OnLoadListener mOnLoadListener;
    private ListView mListView;
    private View mFooter;
    private boolean mLoading;
    private boolean mLoadFinish;
    private int mPage;
    private int mCountAtLoad;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.transaction_color_38adff);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 is the one the refresh loads, so the next onLoadMore asks for page 1.
                mPage = 0;
                mLoadFinish = false;
                if (mOnLoadListener != null) {
                    mOnLoadListener.onRefresh();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The list is looked up once, after the first layout, when the children exist. Until then
        // setLoading only sets the flag.
        if (mListView == null) {
            mListView = findList(this);
            if (mListView != null) {
                mListView.setOnScrollListener(this);
            }
        }
    }

    /**
     * Searches the children depth first, in order, and returns the first ListView it meets, or
     * null if there is none.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public boolean isUpLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        if (mListView == null) {
            return;
        }
        if (loading) {
            // The count is taken before the footer is added, so it covers only the rows and any
            // headers.
            mCountAtLoad = mListView.getCount();
            if (mFooter == null) {
                TextView footer = new TextView(getContext());
                footer.setGravity(Gravity.CENTER);
                footer.setPadding(0, 24, 0, 24);
                footer.setText(R.string.transaction_loading);
                mFooter = footer;
            }
            // The footer is added as not selectable and carries no data.
            mListView.addFooterView(mFooter, null, false);
        } else if (mFooter != null && mListView.removeFooterView(mFooter) && mListView.getCount() <= mCountAtLoad) {
            mLoadFinish = true;
        }
    }

    public void setLoadFinish(boolean finish) {
        mLoadFinish = finish;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with the first visible row at 12, 8 rows visible and 20 in all, 12 + 8 >= 20,
        // so the end is reached. An empty list never counts as at the end.
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !mLoading && !mLoadFinish && !isRefreshing() && mOnLoadListener != null) {
            // Loading is set before the call, so scroll events raised while the footer is being
            // added do not ask for the page again.
            setLoading(true);
            mOnLoadListener.onLoadMore(++mPage);
        }
    }
}
