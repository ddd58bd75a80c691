/*
 * Shows a paged list of daily tasks for the trace screen, filtered by a state int from the
 * fragment arguments and by the host TaskTraceActivity's current group ids and member. bindView
 * looks up the views, creates the presenter and registers a bus receiver. initData then reads the
 * state, builds the adapter with it and loads page 0. Presenter results come back through
 * bindListData (replace), appendListData (append), setRefreshingFinish and setLoadFinish.
 * Pull-to-refresh and the bus event also ask the activity to refresh its statistics before
 * reloading.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.ui.activity.TaskTraceActivity;
import com.nd.sdp.transaction.ui.activity.TransactionAdminDetailActivity;
import com.nd.sdp.transaction.ui.fragment.adapter.TaskTraceListAdapter;
import com.nd.sdp.transaction.ui.presenter.ITraceFragmentPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.TraceFragmentPresenterImpl;
import com.nd.sdp.transaction.ui.widget.SwipeRefreshView;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;

import java.util.List;

/**
 * <p>
 * 过程跟踪列表
 * <p/>
 */
public class TaskTraceFragment extends BaseFragment implements ITraceFragmentPresenter.IView,
        AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadListener {

    /**
     * Bundle key that getInstance writes and initData reads.
     */
    private static final String KEY_STATE = "key_state";

    private TraceFragmentPresenterImpl mPresenter;
    private SwipeRefreshView mRefreshView;
    private ListView mTaskListView;
    private TaskTraceListAdapter mAdapter;
    /**
     * Defaults to 0 without arguments; it is passed to the adapter, to every query and to the
     * detail screen.
     */
    private int state;

    public static Fragment getInstance(int state) {
        Fragment fragment = new TaskTraceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.transaction_fragment_task_trace, container, false);
    }

    @Override
    protected void bindView() {
        mTaskListView = (ListView) searchViewById(R.id.lv_task);
        mRefreshView = (SwipeRefreshView) searchViewById(R.id.refresh_view);
        mPresenter = new TraceFragmentPresenterImpl(this);

        mTaskListView.setOnItemClickListener(this);
        mRefreshView.setOnLoadListener(this);
        mTaskListView.setEmptyView(searchViewById(R.id.tv_empty));

        // Unregistered in onDestroy; it routes the trace load event to onRefresh.
        EventBus.registerReceiver(receiver);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if(bundle != null) {
            state = bundle.getInt(KEY_STATE);
        }
        // The adapter is built only after state is read, so it sees the argument value.
        mAdapter = new TaskTraceListAdapter(state);
        mTaskListView.setAdapter(mAdapter);
        mRefreshView.setRefreshing(true);
        loadData(0);
    }

    /**
     * 加载task数据
     */
    private void loadData(int pageNumber) {
        TaskTraceActivity activity = (TaskTraceActivity) getActivity();
        // Cast assumes the host is TaskTraceActivity; it supplies the filters on every page
        // request.
        mPresenter.getTaskData(activity.getCurGroupIds(), activity.getCurMember(), state, pageNumber);
    }

    @Override
    public void setLoadFinish() {
        mRefreshView.setLoadFinish(true);
    }

    @Override
    public void setRefreshingFinish() {
        // Ends whichever indicator is active, refresh or load-more.
        if(mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(false);
        }

        if(mRefreshView.isUpLoading()) {
            mRefreshView.setLoading(false);
        }
    }

    @Override
    public void loading(boolean isLoading) {

    }

    @Override
    public void toast(String msg) {

    }


    @Override
    public void bindListData(List<DailyTask> taskList) {
        mAdapter.setTaskList(taskList);
    }

    @Override
    public void appendListData(List<DailyTask> taskList) {
        mAdapter.appendTaskList(taskList);
    }


    private EventReceiver receiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String s, Object o) {
            switch (s) {
                // Other event names are ignored.
                case "event_task_trace_to_load_data":
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregisterReceiver(receiver);
        mPresenter.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens detail for the clicked task with the list's state, then records an analytics click
        // event.
        TransactionAdminDetailActivity.start(getActivity(), mAdapter.getItem(position), state);
        EventAspect.triggerEvent("TFC_task_trace_click_task", "点击任务");
    }

    @Override
    public void onRefresh() {
        // Statistics in the host activity are refreshed together with the first page.
        TaskTraceActivity activity = (TaskTraceActivity) getActivity();
        activity.refreshStatistics();
        loadData(0);
    }

    @Override
    public void onLoadMore(int pageNumber) {
        // Page numbers come from the refresh view; page 0 is used only by initData and onRefresh.
        loadData(pageNumber);
    }
}
