/*
 * Base fragment for to-do task lists with two tabs. The uncompleted tab uses a swipe-menu list
 * inside its own SwipeRefreshLayout. The completed tab uses a plain RecyclerView that loads
 * further pages as the user scrolls. Subclasses run the actual queries, filtering, search, empty
 * tips and paging. They hand results back through setListData, which replaces the current tab's
 * adapter data, and addListData, which appends to the completed list; both reapply the last
 * loader's filter. mTaskStatus picks the active tab for every routine here. mOffset and hasMore
 * drive completed-list paging, and mLastLoader lets refresh() rerun the most recent query. Only
 * one of the two refresh layouts is enabled at a time.
 */
package com.nd.erp.todo.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.library.mvp.BaseMvpFragment;
import com.nd.erp.recyclerview.sticky.StickyRecyclerHeadersDecoration;
import com.nd.erp.recyclerview.swipe.SwipeMenuRecyclerView;
import com.nd.erp.todo.TodoContext;
import com.nd.erp.todo.adapter.TodoTasksAdapter;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.presenter.AbsTodoTasksPresenter;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.erp.todo.view.fragment.loader.TaskLoader;
import com.nd.erp.todo.view.inter.IAbsTodoTasksView;
import com.nd.erp.todo.view.widget.EndLessOnScrollListener;
import com.nd.erp.todo.view.widget.SearchPopupWindow;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 待办任务 Fragment 基类
 */
public abstract class AbsTodoTasksFragment extends BaseMvpFragment<AbsTodoTasksPresenter, IAbsTodoTasksView> implements
        IAbsTodoTasksView, View.OnClickListener, TodoTasksAdapter.ItemViewHolderBinder, SearchPopupWindow.DoSearchListener, SwipeRefreshLayout.OnRefreshListener {

    /** 查看 Activity 返回 requestCode */
    protected static final int REQUEST_CODE_VIEW = 1;

    /** 已完成 */
    static final int TASK_STATUS_COMPLETED = 2;
    /** 未完成 */
    static final int TASK_STATUS_UNCOMPLETED = 1;
    private TextView mTvUncompleted;
    private TextView mTvUncompletedCount;
    private TextView mTvCompleted;
    private TextView mTvCompletedCount;
    private TextView mTvFilter;
    private ImageView mIvSearch;
    private SwipeRefreshLayout mUnFinishRefreshLayout;
    private SwipeMenuRecyclerView mRvTasks;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mCompTasks;
    private TodoTasksAdapter mTodoTasksAdapter;
    private TodoTasksAdapter mTodoEndTasksAdapter;

    /**
     * Read from a component property in processLogic; it decides whether the count badge is shown.
     */
    private boolean mIsDisplaySmallRedDot = true;
    /**
     * Shared tab selector: onRefresh, setListData and displayTaskCount all branch on it.
     */
    private int mTaskStatus = TASK_STATUS_UNCOMPLETED;
    /**
     * Page index for the completed list; it starts at 1 and is reset to 1 whenever that tab is
     * reloaded from the top.
     */
    private int mOffset = 1;
    private LinearLayoutManager mLinearLayoutManager;
    private EndLessOnScrollListener mEndLessOnScrollListener;
    /**
     * When false, further scroll-triggered loads are ignored; subclasses clear it through
     * setHasMore.
     */
    private boolean hasMore = true;
    protected TextView mListEmptyView;
    protected List<EnPeopleOrder> mLastRequestOrder;
    /**
     * Most recent loader; refresh() reruns it and its filter is reapplied to every new data set.
     */
    protected TaskLoader mLastLoader;
    private String mTargetUserCode;

    private LinearLayout mUnFinishView;
    private LinearLayout mFinishView;

    public AbsTodoTasksFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 被查看人员 code
     */
    public void setTargetUserCode(String userCode) {
        mTargetUserCode = userCode;
    }
    protected String getTargetUserCode() {
        // A null or empty target means the current user's own tasks are shown.
        return TextUtils.isEmpty(mTargetUserCode) ? UserWrapper.getCurrentUserId() : mTargetUserCode;
    }

    @Override
    protected AbsTodoTasksPresenter createPresenter() {
        return new AbsTodoTasksPresenter();
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.erp_todo_fragment_task_list, viewGroup, false);
    }

    @Override
    protected void bindViews(View rootView) {
        mPresenter.bindContext(getActivity());
        mTvUncompleted = (TextView) rootView.findViewById(R.id.tv_uncompleted);
        mTvUncompletedCount = (TextView) rootView.findViewById(R.id.tv_uncompleted_count);
        mTvCompleted = (TextView) rootView.findViewById(R.id.tv_completed);
        mTvCompletedCount = (TextView) rootView.findViewById(R.id.tv_completed_count);
        mTvFilter = (TextView) rootView.findViewById(R.id.tv_filter);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mUnFinishRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.unFinishRefreshLayout);
        mRvTasks = (SwipeMenuRecyclerView) rootView.findViewById(R.id.rv_tasks);
        mListEmptyView = (TextView) rootView.findViewById(R.id.tv_empty_tips);
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mCompTasks = (RecyclerView) rootView.findViewById(R.id.rv_comp_task);

        mUnFinishView = (LinearLayout) rootView.findViewById(R.id.unfinish);
        mFinishView = (LinearLayout) rootView.findViewById(R.id.finish);
    }

    @Override
    public void onDataLoaded(List<EnPeopleOrder> tasks) {
    }

    @Override
    protected void processLogic() {
        // Both component properties default to true when unset.
        mIsDisplaySmallRedDot = TodoContext.getComPropertyBool("isDisplaySmallRedDot", true);
        final boolean displayFilter = TodoContext.getComPropertyBool("isDisplayFilter", true);
        mTvFilter.setVisibility(displayFilter ? View.VISIBLE : View.INVISIBLE);
        // This manager is shared with the endless-scroll listener and the completed list; the
        // uncompleted list gets its own, because a LayoutManager can serve only one RecyclerView.
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRvTasks.setLayoutManager(new LinearLayoutManager(getContext()));
        mCompTasks.setLayoutManager(mLinearLayoutManager);
        mTodoTasksAdapter = new TodoTasksAdapter(this);
        mTodoEndTasksAdapter = new TodoTasksAdapter(this);
        mRvTasks.setAdapter(mTodoTasksAdapter);
        mCompTasks.setAdapter(mTodoEndTasksAdapter);

        // Each list gets its own sticky-header decoration, and the observers below clear its
        // cached headers on onChanged so headers are rebuilt after the data changes.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mTodoTasksAdapter);
        final StickyRecyclerHeadersDecoration headersMoreDecor = new StickyRecyclerHeadersDecoration(mTodoEndTasksAdapter);
        mRvTasks.addItemDecoration(headersDecor);
        mCompTasks.addItemDecoration(headersMoreDecor);
        mTodoTasksAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        mTodoEndTasksAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onChanged() {
                headersMoreDecor.invalidateHeaders();
            }
        });
        mEndLessOnScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // Increments before loading, so the first scroll-triggered load after a reset requests
            // page 2.
            @Override
            public void onLoadMore(int currentPage) {
                if (hasMore) {
                    mOffset++;
                    loadMore(mOffset);
                }
            }
        };

        // Starts on the uncompleted tab, so only its refresh layout responds to pulls.
        mUnFinishRefreshLayout.setEnabled(true);
        mRefreshLayout.setEnabled(false);
        queryTodoOrders();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reloads the active tab each time the fragment becomes visible.
        this.onRefresh();
    }

    @Override
    protected void setListener() {
        mTvUncompleted.setOnClickListener(this);
        mTvCompleted.setOnClickListener(this);
        mTvFilter.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mUnFinishRefreshLayout.setOnRefreshListener(this);
        // Only the completed list pages on scroll; the uncompleted list loads in a single query.
        mCompTasks.addOnScrollListener(mEndLessOnScrollListener);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvUncompleted) {
            // Restores the filter button according to the same property read in processLogic.
            mTvFilter.setVisibility(TodoContext.getComPropertyBool("isDisplayFilter", true) ? View.VISIBLE : View.INVISIBLE);
            mTvUncompleted.setTextColor(ContextCompat.getColor(v.getContext(), R.color.erp_todo_selected));
            mTvCompleted.setTextColor(ContextCompat.getColor(v.getContext(), R.color.erp_todo_normal));

            mTaskStatus = TASK_STATUS_UNCOMPLETED;
            queryTodoOrders();
            mUnFinishView.setVisibility(View.VISIBLE);
            mFinishView.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
            mUnFinishRefreshLayout.setEnabled(true);
        } else if (v == mTvCompleted) {
            // Reset paging so the completed list reloads from page 1; the listener's visible count
            // is also cleared for the new data.
            hasMore = true;
            mEndLessOnScrollListener.setVisibleItemCount(0);
            mOffset = 1;
            // The filter button is hidden on the completed tab; doFilter only filters the
            // uncompleted adapter.
            mTvFilter.setVisibility(View.GONE);
            mTvUncompleted.setTextColor(ContextCompat.getColor(v.getContext(), R.color.erp_todo_normal));
            mTvCompleted.setTextColor(ContextCompat.getColor(v.getContext(), R.color.erp_todo_selected));

            mTaskStatus = TASK_STATUS_COMPLETED;
            queryCompletedOrders();
            mUnFinishView.setVisibility(View.GONE);
            mFinishView.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
            mUnFinishRefreshLayout.setEnabled(false);
        } else if (v == mTvFilter) {
            filter(mTvFilter);
        } else if (v == mIvSearch) {
            // The popup reports the keyword back through doSearch, because this fragment is its
            // DoSearchListener.
            final SearchPopupWindow searchPopupWindow = new SearchPopupWindow(getActivity(), this);
            searchPopupWindow.showAsDropDown(mIvSearch);
        }
    }

    @Override
    public void onRefresh() {
        if (mTaskStatus == TASK_STATUS_UNCOMPLETED) {
            queryTodoOrders();
        } else {
            // Pull-to-refresh on the completed tab repeats the same paging reset as switching to
            // it.
            hasMore = true;
            mEndLessOnScrollListener.setVisibleItemCount(0);
            mOffset = 1;
            queryCompletedOrders();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the view screen reruns the last query; every result is still
        // passed to the presenter.
        if (REQUEST_CODE_VIEW == requestCode && resultCode == Activity.RESULT_OK) {
            refresh();
        }
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getTaskStatus() {
        return mTaskStatus;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public abstract void preQueryTodoOrders();

    @Override
    public abstract void queryTodoOrders();

    @Override
    public abstract void queryCompletedOrders();

    @Override
    public abstract void queryCompletedMoreOrders(int offset);

    @Override
    public void refresh() {
        // Does nothing until a subclass has recorded a loader.
        if (mLastLoader != null) {
            mLastLoader.loadTaskOrder();
        }
    }

    /**
     * Replaces the data of the adapter for the active tab and stops its refresh spinner, then
     * reapplies the loader's filter. The count badge is updated only on the uncompleted tab.
     * Returns whatever the adapter's setItemData returns.
     */
    protected List<EnPeopleOrder> setListData(List<EnPeopleOrder> data) {
        List<EnPeopleOrder> setListData;
        if (mTaskStatus == TASK_STATUS_UNCOMPLETED) {
            mUnFinishRefreshLayout.setRefreshing(false);
            setListData = mTodoTasksAdapter.setItemData(data);
            if (mLastLoader != null && mLastLoader.getFilter() != null) {
                mTodoTasksAdapter.filter(mLastLoader.getFilter());
            }
            displayTaskCount();
        } else {
            mRefreshLayout.setRefreshing(false);
            setListData = mTodoEndTasksAdapter.setItemData(data);
            if (mLastLoader != null && mLastLoader.getFilter() != null) {
                mTodoEndTasksAdapter.filter(mLastLoader.getFilter());
            }
        }
        return setListData;
    }

    /**
     * Appends a page to the completed list only and reapplies the loader's filter; it leaves the
     * refresh spinner and the badge alone.
     */
    protected List<EnPeopleOrder> addListData(List<EnPeopleOrder> data) {
        final List<EnPeopleOrder> addListData = mTodoEndTasksAdapter.addItemData(data);
        if (mLastLoader != null && mLastLoader.getFilter() != null) {
            mTodoEndTasksAdapter.filter(mLastLoader.getFilter());
        }
        return addListData;
    }

    private void displayTaskCount() {
        final int dotVisible = mIsDisplaySmallRedDot ? View.VISIBLE : View.GONE;
        // Runs after the filter has been reapplied, so it reads the adapter's count at that
        // moment; 5 items give the text "5".
        final int count = mTodoTasksAdapter.getItemCount();
        showEmptyTips(count);
        if (getTaskStatus() == TASK_STATUS_UNCOMPLETED) {
            mTvUncompletedCount.setVisibility(dotVisible);
            mTvUncompletedCount.setText(String.valueOf(count));
        } else {
            mTvCompletedCount.setVisibility(dotVisible);
            mTvCompletedCount.setText(String.valueOf(count));
        }
    }

    /**
     * The filter is stored on the loader so setListData reapplies it after every reload; it is
     * applied immediately to the uncompleted adapter only.
     */
    protected void doFilter(TodoTasksAdapter.Filter filter) {
        if (mLastLoader != null) {
            mLastLoader.setFilter(filter);
        }
        mTodoTasksAdapter.filter(filter);
    }

    /**
     * Receives the uncompleted adapter's item count each time the badge is updated.
     */
    protected abstract void showEmptyTips(int count);

    protected abstract void filter(View v);

    @Override
    public abstract void doSearch(String keyword);

    /**
     * Receives the already incremented page number from the scroll listener.
     */
    public abstract void loadMore(int offset);
}
