/*
 * Lists the user's exception reports filtered by a state argument: 0 shows the set of unsolved
 * statuses, and any other value shows only SOLVED. The presenter is asked for a page of data and
 * reports back through the IView callbacks: bindListData replaces the adapter's list,
 * appendListData adds to it, and setRefreshingFinish stops whichever indicator is running.
 * Pull-to-refresh and the "event_refresh_task_exception_list" bus event reload page 0, load-more
 * requests the given page, and tapping a row opens that item's detail screen. The bus receiver is
 * registered in bindView and unregistered in onDestroy, which also releases the presenter.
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
import com.nd.sdp.transaction.sdk.bean.ExceptionModel;
import com.nd.sdp.transaction.ui.activity.addTask.AbnormalDetailActivity;
import com.nd.sdp.transaction.ui.fragment.adapter.MyAbnormalListAdapter;
import com.nd.sdp.transaction.ui.presenter.IAbnormalFragmentPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.AbnormalFragmentPresenterImpl;
import com.nd.sdp.transaction.ui.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的异常上报列表页面
 */
public class MyAbnormalFragment extends BaseFragment implements IAbnormalFragmentPresenter.IView, AdapterView
        .OnItemClickListener, SwipeRefreshView.OnLoadListener {
    private ListView mTaskListView;
    private AbnormalFragmentPresenterImpl mPresenter;
    private MyAbnormalListAdapter mAdapter;
    /**
     * 0 selects the unsolved statuses; any other value selects SOLVED. It stays 0 when no
     * arguments were set.
     */
    private int state;
    private static final String KEY_STATE = "key_state";
    private SwipeRefreshView mRefreshView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The state travels in the arguments bundle, so a recreated fragment reads it again in
     * initData.
     */
    public static Fragment getInstance(int state) {
        Fragment fragment = new MyAbnormalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.transaction_fragment_my_abnormal, container, false);
    }

    @Override
    protected void bindView() {
        mTaskListView = (ListView) searchViewById(R.id.lv_task);
        mRefreshView = (SwipeRefreshView) searchViewById(R.id.refresh_view);
        // The presenter holds this fragment as its view for the result callbacks.
        mPresenter = new AbnormalFragmentPresenterImpl(this);
        mTaskListView.setOnItemClickListener(this);
        mRefreshView.setOnLoadListener(this);
        mTaskListView.setEmptyView(searchViewById(R.id.tv_empty));

        // Registered here but unregistered in onDestroy, so the receiver stays active while the
        // fragment object lives.
        EventBus.registerReceiver(receiver);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            state = bundle.getInt(KEY_STATE);
        }
        // The adapter receives the same state value used to pick the status filter.
        mAdapter = new MyAbnormalListAdapter(state);
        mTaskListView.setAdapter(mAdapter);
        // The refresh indicator is shown before the first request; setRefreshingFinish hides it.
        mRefreshView.setRefreshing(true);
        loadData(0);
    }

    /**
     * Page 0 is used for the first load and for refreshes; onLoadMore passes the page the refresh
     * view asks for.
     */
    private void loadData(int page) {
        List<String> list = new ArrayList<>();
        if (state == 0) {
            // every status that is not yet solved
            list.add("UNTREATED");
            list.add("ASSIGNED");
            list.add("DISTRIBUTED");
            list.add("WAIT_CHECK");
            list.add("TERMINATED");
            list.add("CHECK_PASS");
            mPresenter.getTaskData(list, page);
        } else {
            list.add("SOLVED");
            mPresenter.getTaskData(list, page);
        }
    }

    @Override
    public void setLoadFinish() {
        mRefreshView.setLoadFinish(true);
    }

    @Override
    public void setRefreshingFinish() {
        // One callback ends both a refresh and a load-more, so each indicator is checked and
        // stopped separately.
        if (mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(false);
        }
        if (mRefreshView.isUpLoading()) {
            mRefreshView.setLoading(false);
        }
    }

    @Override
    public void loading(boolean b) {

    }

    @Override
    public void toast(String s) {

    }

    @Override
    public void bindListData(List<ExceptionModel> taskList) {
        mAdapter.setTaskList(taskList);
    }

    @Override
    public void appendListData(List<ExceptionModel> taskList) {
        mAdapter.appendTaskList(taskList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregisterReceiver(receiver);
        // The presenter is released after the receiver is removed, so no bus event can start a new
        // load on it.
        mPresenter.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as the adapter index.
        AbnormalDetailActivity.start(getActivity(), mAdapter.getItem(position));
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoadMore(int page) {
        loadData(page);
    }

    private EventReceiver receiver = new EventReceiver() {
        @Override
        public void onEvent(String s, Object o) {
            switch (s) {
                case "event_refresh_task_exception_list":
                    // Reloads from page 0 with the current state filter.
                    loadData(0);
                    break;
            }
        }
    };
}
