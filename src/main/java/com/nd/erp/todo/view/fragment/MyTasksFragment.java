/*
 * Shows the task orders of a target user as a list that switches between open and completed tasks.
 * Each query builds a fresh loader from mPresenter and the target user code. Results come back
 * through onDataLoaded and onDataAdded, which drop orders marked "99" before the list gets them.
 * onDataLoaded also fills the per-status row binders that onBindViewHolder looks up by
 * getTaskStatus(), so rows are bound only after a full load. A popup menu applies filters, and the
 * project and placer choices are drawn from mLastRequestOrder.
 */
package com.nd.erp.todo.view.fragment;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;

import com.nd.app.factory.yawy.R;
import com.nd.erp.recyclerview.swipe.SwipeItemLayout;
import com.nd.erp.todo.adapter.OnItemClickListener;
import com.nd.erp.todo.adapter.PopupPeopleFilterAdapter;
import com.nd.erp.todo.adapter.PopupProjectFilterAdapter;
import com.nd.erp.todo.adapter.TodoTasksAdapter;
import com.nd.erp.todo.common.TodoUtil;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.erp.todo.view.activity.TodoDetailActivity;
import com.nd.erp.todo.view.fragment.filter.CompletedTimeFilter;
import com.nd.erp.todo.view.fragment.filter.PlacerFilter;
import com.nd.erp.todo.view.fragment.filter.ProjectFilter;
import com.nd.erp.todo.view.fragment.loader.MyDoingTasksLoader;
import com.nd.erp.todo.view.fragment.loader.MyDoneTasksLoader;
import com.nd.erp.todo.view.fragment.loader.MySearchTasksLoader;
import com.nd.erp.todo.view.widget.ListPopupWindow;
import com.nd.erp.todo.view.widget.TimePopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTasksFragment extends AbsTodoTasksFragment {

    /**
     * Row binders keyed by task status: 1 is open tasks with the presenter attached, 2 is
     * completed tasks; both are put in by createItemViewBinder.
     */
    private SparseArray<TodoTasksAdapter.ItemViewHolderBinder> mHolderBinders = new SparseArray<>();

    @Override
    public void preQueryTodoOrders() {
        // Unlike queryTodoOrders, the loader built here is not kept in mLastLoader.
        new MyDoingTasksLoader(mPresenter, getTargetUserCode(), true).loadTaskOrder();
    }

    @Override
    public void queryTodoOrders() {
        mLastLoader = new MyDoingTasksLoader(mPresenter, getTargetUserCode()).loadTaskOrder();
    }

    @Override
    public void queryCompletedOrders() {
        mLastLoader = new MyDoneTasksLoader(mPresenter, getTargetUserCode()).loadTaskOrder();
    }

    @Override
    public void queryCompletedMoreOrders(int pageIndex) {
        mLastLoader = new MyDoneTasksLoader(mPresenter, getTargetUserCode()).loadMoreTaskOrder(pageIndex);
    }

    /**
     * Paging only ever extends the completed list, through queryCompletedMoreOrders.
     */
    @Override
    public void loadMore(int page) {
        queryCompletedMoreOrders(page);
    }

    @Override
    public void onDataLoaded(List<EnPeopleOrder> orders) {
        mLastRequestOrder = setListData(filterOrders(orders));
        // The binder map is filled after the list data is set, and it is refilled on every full
        // load.
        createItemViewBinder();
    }

    /**
     * 此方法可以过滤掉标记为99的数据
     */
    public List<EnPeopleOrder> filterOrders(List<EnPeopleOrder> orders) {
        // Copies the input and then removes marked orders from the copy while looping over the
        // original, so no list is changed during its own iteration. Null or empty input gives an
        // empty list. Example: marks "1", "99", "3" give the orders marked "1" and "3".
        List<EnPeopleOrder> temp = new ArrayList<>();

        if (orders != null && orders.size() > 0) {

            temp.addAll(orders);

            for (EnPeopleOrder order : orders) {

                if (order.getMark().equals("99")) {

                    temp.remove(order);

                }

            }
        }
        return temp;

    }

    @Override
    public void onDataAdded(List<EnPeopleOrder> orders) {
        // Only a null or empty page ends paging; a page whose orders are all marked "99" still
        // counts as data.
        if (orders == null || orders.size() == 0) {
            setHasMore(false);
        } else {
            // Appended pages go through filterOrders before they are added.
            mLastRequestOrder = addListData(filterOrders(orders));
        }
    }

    @Override
    public void onBindViewHolder(TodoTasksAdapter.TodoOrderHolder holder, int position, EnPeopleOrder order) {
        // SparseArray.get returns null for a missing key, so the status must be 1 or 2 and
        // onDataLoaded must already have run.
        mHolderBinders.get(getTaskStatus()).onBindViewHolder(holder, position, order);
        // The order is kept on the view tag so the click handler reads the order currently bound
        // to the recycled row, not one captured earlier.
        holder.itemView.setTag(R.id.data, order);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TodoDetailActivity.class);
                intent.putExtra("EnPeopleOrder", (EnPeopleOrder) v.getTag(R.id.data));
                startActivityForResult(intent, 1);
            }
        });
        // Swiping is turned off when the list shows another user's tasks.
        if (!TextUtils.equals(UserWrapper.getCurrentUserId(), getTargetUserCode())) {
            ((SwipeItemLayout) holder.itemView).setSwipeEnable(false);
        }
    }

    @Override
    protected void showEmptyTips(int resultSize) {
        // The completed list (status 2) never shows the empty tip; only an empty open list does.
        if (resultSize != 0 || getTaskStatus() == 2) {
            mListEmptyView.setVisibility(View.GONE);
        } else {
            mListEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.erp_todo_in_empty, 0, 0);
            String emptyTips = getString(R.string.erp_todo_p_empty_task);
            mListEmptyView.setText(emptyTips);
            mListEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doSearch(String text) {
        // The search is limited to open tasks exactly when the current status is 1.
        mLastLoader = new MySearchTasksLoader(mPresenter, getTargetUserCode(), getTaskStatus() == 1, text).loadTaskOrder();
    }

    @Override
    protected void filter(final View anchor) {

        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        popup.inflate(R.menu.erp_todo_menu_mytasks);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The root view, not the menu anchor, is used as the anchor for the follow-up
                // popups.
                MyTasksFragment.this.onFilterItemSelected(item, anchor.getRootView());
                return true;
            }
        });
        popup.show();
    }

    /**
     * Always reports the item as handled. The cancel item clears filtering by passing null to
     * doFilter.
     */
    public boolean onFilterItemSelected(MenuItem item, final View anchor) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_filter_place_cancel) {
            doFilter(null);
        } else if (itemId == R.id.menu_filter_complete_time) {
            new TimePopupWindow(getActivity(), new TimePopupWindow.OnTimeFilterListener() {
                @Override
                public void onTimeFilter(Date start, Date end) {
                    doFilter(new CompletedTimeFilter(start, end));
                }
            }).showAsDropDown(anchor);
        } else if (itemId == R.id.menu_filter_project) {
            final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
            popupWindow.bindData(getString(R.string.erp_todo_task_list_filter_project),
                    new PopupProjectFilterAdapter(TodoUtil.extractProject(mLastRequestOrder), new OnItemClickListener() {
                        @Override
                        public void onItemClick(String projectCode) {
                            popupWindow.dismiss();
                            doFilter(new ProjectFilter(projectCode));
                        }
                    }));
            popupWindow.showAsDropDown(anchor);
        } else if (itemId == R.id.menu_filter_placer) {
            final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
            popupWindow.bindData(getString(R.string.erp_todo_task_list_filter_placer),
                    new PopupPeopleFilterAdapter(TodoUtil.extractPlacer(mLastRequestOrder), new OnItemClickListener() {
                        @Override
                        public void onItemClick(String placer) {
                            popupWindow.dismiss();
                            doFilter(new PlacerFilter(placer));
                        }
                    }));
            popupWindow.showAsDropDown(anchor);
        }
        return true;
    }

    private void createItemViewBinder() {
        mHolderBinders.put(2, new MyTaskOrderCompletedItemViewBinder());
        mHolderBinders.put(1, new MyTaskOrderUnCompletedItemViewBinder().setPresenter(mPresenter));
    }
}
