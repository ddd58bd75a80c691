/*
 * Shows DailyTask search results in a RecyclerView, followed by one footer row when load more is
 * enabled and the list is not empty. The footer is a single RelativeLayout, created lazily and
 * shared by every footer holder. setLoadingView, loadEnd and loadFailed swap the one child view
 * inside that layout. canLoadMore checks whether that child is the loading view. setItems replaces
 * the results, while setLoadMoreData appends a page and notifies only the inserted range. Row
 * clicks hand the bound DailyTask to an optional item listener.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持 Item + Footer 的Adapter
 */
public class CustomTaskSearchResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DailyTask> mStrings;
    /**
     * View type ids for result rows and the footer. getItemViewType returns one of these two
     * values for every position.
     */
    public static final int TYPE_COMMON_VIEW = 100001;
    public static final int TYPE_FOOTER_VIEW = 100002;



    protected Context mContext;

    private OnLoadMoreListener mLoadMoreListener;
    /**
     * for load more
     */
    private RelativeLayout mFooterLayout;
    private View mLoadingView;
    private View mLoadFailedView;
    private View mLoadEndView;
    private OnItemViewClickListener mOnItemViewClickListener;

    /**
     * Set once in the constructor. When false, no footer row is ever counted or shown.
     */
    private boolean mOpenLoadMore;

    public CustomTaskSearchResultRecyclerAdapter(Context context, boolean openLoadMore) {
        mStrings = new ArrayList<>();
        mContext = context;
        mOpenLoadMore = openLoadMore;
    }

    public void setItems(List<DailyTask> strings) {
        // Copies the given items into the adapter's own list, so a null argument just clears the
        // results.
        mStrings.clear();
        if (strings != null) {
            mStrings.addAll(strings);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_COMMON_VIEW:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_listitem_workload_apply, parent, false);
                viewHolder = new ViewHolderLog(view);
                break;
            case TYPE_FOOTER_VIEW:
                // Reuses the shared footer layout, creating it here if no footer view has been set
                // yet.
                if (mFooterLayout == null) {
                    mFooterLayout = new RelativeLayout(mContext);
                }
                viewHolder = new ViewHolderFooter(mFooterLayout);
                break;
        }
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case TYPE_COMMON_VIEW:
                ViewHolderLog viewHolderLog = (ViewHolderLog) holder;
                viewHolderLog.bindView(position);
                break;
            case TYPE_FOOTER_VIEW:
                ViewHolderFooter viewHolderFooter = (ViewHolderFooter) holder;
                viewHolderFooter.bindView(position);
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Results plus at most one footer: with 10 tasks and load more on, the count is 11.
        return mStrings.size() + getFooterViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterView(position) ? TYPE_FOOTER_VIEW : TYPE_COMMON_VIEW;
    }

    private boolean isFooterView(int position) {
        // With load more on, only the last position is the footer. For 10 tasks, position 10 is
        // the footer and positions 0 to 9 are rows.
        return mOpenLoadMore && (position >= getItemCount() - 1);
    }


    class ViewHolderLog extends RecyclerView.ViewHolder {
        ImageView mIvNewTag;
        TextView mTvTime;
        TextView mTvTaskTitle;
        TextView mBtnOperate;

        public ViewHolderLog(View v) {
            super(v);
            mIvNewTag = (ImageView) v.findViewById(R.id.iv_new_tag);
            mTvTime = (TextView) v.findViewById(R.id.tv_time);
            mTvTaskTitle = (TextView) v.findViewById(R.id.tv_task_title);
            mBtnOperate = (TextView) v.findViewById(R.id.btn_operate);
        }

        public void bindView(final int position) {
            // Customized tasks show the new tag. Otherwise the tag is removed from the layout.
            mIvNewTag.setVisibility(mStrings.get(position).isCustomized() ? View.VISIBLE : View.GONE);
            mTvTaskTitle.setText(mStrings.get(position).getTaskName());
            mTvTime.setText(TimeUtil.getFormatTime(mStrings.get(position).getStartTime(),mStrings.get(position).getEndTime()));
            // The listener keeps the position from bind time and looks up the task at that index
            // when clicked.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnItemViewClickListener != null){
                        mOnItemViewClickListener.onClick(view,mStrings.get(position));
                    }
                }
            });
        }
    }


    public class ViewHolderFooter extends RecyclerView.ViewHolder {

        public ViewHolderFooter(View v) {
            super(v);
        }

        /**
         * Nothing to bind: the footer shows whatever child addFooterView last placed in the shared
         * layout.
         */
        public void bindView(final int position) {

        }
    }


    private void removeFooterView() {
        mFooterLayout.removeAllViews();
    }

    private void addFooterView(View footerView) {
        if (footerView != null) {
            if (mFooterLayout == null) {
                mFooterLayout = new RelativeLayout(mContext);
            }
            // Clears the old child first, so the footer holds one view at a time, which
            // canLoadMore relies on.
            removeFooterView();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mFooterLayout.addView(footerView, params);
        }
    }

    public void setLoadMoreData(List<DailyTask> datas) {
        // The inserted range starts at the old size. For example, 10 existing tasks plus 5 new
        // ones notifies positions 10 to 14.
        int pos = mStrings.size();
        mStrings.addAll(datas);
        notifyItemRangeInserted(pos, datas.size());
    }

    /**
     * 自动加载更多是弹出的View
     */
    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
        addFooterView(mLoadingView);
    }

    /**
     * 自动加载更多是弹出的View
     * 为布局Id，需要保证该布局只有一个view
     */
    public void setLoadingView(int loadingId) {
        // The inflated root becomes the footer child, laid out by addFooterView with full width
        // and wrapped height.
        setLoadingView(LayoutInflater.from(mContext).inflate(loadingId, null));
    }

    /**
     * 自动加载更多失败View
     */
    public void setLoadFailedView(View loadFailedView) {
        // Only stored here; loadFailed puts it into the footer.
        mLoadFailedView = loadFailedView;

    }

    /**
     * 自动加载更多失败View
     * 布局Id，需要保证该布局只有一个view
     */
    public void setLoadFailedView(int loadFailedId) {
        setLoadFailedView(LayoutInflater.from(mContext).inflate(loadFailedId, null));
    }

    /**
     * 自动加载加载完毕显示View
     */
    public void setLoadEndView(View loadEndView) {
        // Only stored here; loadEnd puts it into the footer.
        mLoadEndView = loadEndView;
    }

    /**
     * 自动加载加载完毕显示View
     * 布局Id，需要保证该布局只有一个view
     */
    public void setLoadEndView(int loadEndId) {
        setLoadEndView(LayoutInflater.from(mContext).inflate(loadEndId, null));
    }

    public int getFooterViewCount() {
        // No footer while the result list is empty, even with load more on.
        return mOpenLoadMore && !mStrings.isEmpty() ? 1 : 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mLoadMoreListener = onLoadMoreListener;
    }

    public void loadEnd() {
        // Without an end view, nothing changes and the current footer child stays in place.
        if (mLoadEndView != null) {
            addFooterView(mLoadEndView);
        }
    }


    public boolean canLoadMore() {
        // True only while the loading view is the footer's first child. After loadEnd or
        // loadFailed it stays false until the loading view is shown again.
        return mFooterLayout.getChildAt(0) == mLoadingView;
    }

    /**
     * 显示加载失败View，点击后重新加载
     */
    public void loadFailed() {
        addFooterView(mLoadFailedView);
        // Clicking the failed view puts the loading view back, making canLoadMore true again, then
        // calls the load-more listener with true.
        mLoadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFooterView(mLoadingView);
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(true);
                }

            }
        });
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener){
        mOnItemViewClickListener = onItemViewClickListener;
    }

    /**
     * 条目点击响应监听
     */
    public interface OnItemViewClickListener {
        void onClick(View view,DailyTask dailyTask);
    }

}
