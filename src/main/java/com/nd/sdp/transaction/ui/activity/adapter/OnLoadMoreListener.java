package com.nd.sdp.transaction.ui.activity.adapter;

/**
 * Told when a list's footer asks for more rows; isReload is true when a failed load is retried.
 */
public interface OnLoadMoreListener {
    void onLoadMore(boolean isReload);
}
