/*
 * Shows one state's list of the user's own complaints and lets the user open, cancel, delete or
 * resubmit each one. The state is read from the arguments in initData and then drives the adapter,
 * the presenter's paged loads and the detail page type. Rows come back from the presenter through
 * the IView callbacks, and row buttons arrive through the adapter's OnItemOperateListener.
 * Pull-to-refresh and the shared refresh-my-complain event both reload page 0. Pull-to-refresh
 * also asks a MyComplainFragment parent to recount its tabs.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.bean.TaskAppeal;
import com.nd.sdp.transaction.ui.fragment.adapter.MyComplainListAdapter;
import com.nd.sdp.transaction.ui.presenter.IComplainFragmentPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.ComplainFragmentPresenterImpl;
import com.nd.sdp.transaction.ui.widget.SwipeRefreshView;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.List;

public class MyComplainListFragment extends BaseFragment implements IComplainFragmentPresenter.IView, AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadListener, MyComplainListAdapter.OnItemOperateListener {
    /**
     * Argument key that getInstance writes and initData reads back.
     */
    private static final String KEY_STATE = "key_state";

    private SwipeRefreshView mRefreshView;
    private ListView mTaskListView;
    private MyComplainListAdapter mAdapter;
    private ComplainFragmentPresenterImpl mPresenter;
    /**
     * List state. The parent pager passes 0, 1 or 3, and the value stays 0 until initData reads
     * the arguments.
     */
    private int mState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Passes the state through the argument Bundle so it can be read back in initData.
     */
    public static Fragment getInstance(int state) {
        Fragment fragment = new MyComplainListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A refresh-my-complain event reloads page 0. Every page of the parent pager that currently
     * has a registered receiver reloads.
     */
    private EventReceiver mEventReceiver = new EventReceiver<Object>() {

        @Override
        public void onEvent(String event, Object object) {
            if ("event_refresh_my_complain".equals(event)) {
                loadData(0);
            }
        }
    };

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.transaction_fragment_my_complain_list, container, false);
    }

    @Override
    protected void bindView() {
        mTaskListView = (ListView) searchViewById(R.id.lv_task);
        mRefreshView = (SwipeRefreshView) searchViewById(R.id.refresh_view);
        mPresenter = new ComplainFragmentPresenterImpl(this);
        mTaskListView.setOnItemClickListener(this);
        mRefreshView.setOnLoadListener(this);
        // The tv_empty view takes the list's place while it has no rows.
        mTaskListView.setEmptyView(searchViewById(R.id.tv_empty));

        EventBus.registerReceiver(mEventReceiver);
    }

    @Override
    protected void initData() {
        // The state is read here, after bindView, so bindView must not depend on it. The adapter
        // is built with the state, takes this fragment as its row-button listener, and the spinner
        // is shown before page 0 is requested.
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mState = bundle.getInt(KEY_STATE);
        }
        mAdapter = new MyComplainListAdapter(getActivity(), mState);
        mTaskListView.setAdapter(mAdapter);
        mAdapter.setItemOperateListener(this);
        mRefreshView.setRefreshing(true);
        loadData(0);
    }

    /**
     * Every load goes through the presenter with the current state, and results arrive through the
     * IView callbacks.
     */
    private void loadData(int page) {
        mPresenter.getTaskData(mState, page);
    }

    @Override
    public void setLoadFinish() {
        mRefreshView.setLoadFinish(true);
    }

    @Override
    public void setRefreshingFinish() {
        if (mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(false);
        }
        if (mRefreshView.isUpLoading()) {
            mRefreshView.setLoading(false);
        }
    }

    @Override
    public void loading(boolean load) {

    }

    @Override
    public void toast(String msg) {
        ToastUtils.display(getActivity(), msg);
    }

    @Override
    public void bindListData(List<TaskAppeal> taskList) {
        mAdapter.setTaskList(taskList);
    }

    @Override
    public void appendListData(List<TaskAppeal> taskList) {
        mAdapter.appendTaskList(taskList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregisterReceiver(mEventReceiver);
        mPresenter.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TaskAppeal taskAppeal = mAdapter.getItem(position);
        // Rows that are null or have an empty id are ignored.
        if (taskAppeal == null || TextUtils.isEmpty(taskAppeal.getId())) {
            return;
        }
        // Detail page type by state: 0 gives 1, 3 gives 2, and any other state, such as 1, gives
        // 0. Each branch logs its own analytics event.
        final int type;
        if (mState == 0) {
            EventAspect.triggerEvent("TFC_mine_appeal_scan_going", "查看进行中申诉详情");
            type = 1;
        } else if (mState == 3) {
            EventAspect.triggerEvent("TFC_mine_appeal_scan_cancel", "查看已撤销申诉详情");
            type = 2;
        } else {
            EventAspect.triggerEvent("TFC_mine_appeal_scan_done", "查看已完成申诉详情");
            type = 0;
        }
        PageUri pageUri = new PageUri("local://com.nd.cloudoffice.tasktracking/index.html#/details/" + taskAppeal.getId() + "?type=" + type);
        // Opens the detail page for a result, using the shared complaint request code.
        AppFactory.instance().getIApfPage().goPageForResult(pageUri, new ICallBackListener() {
            @Override
            public int getRequestCode() {
                return Constants.REQUEST_CODE_H5_COMPLAIN;
            }

            @Override
            public Activity getActivityContext() {
                return getActivity();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(0);
        if (getParentFragment() instanceof MyComplainFragment) {
            MyComplainFragment myComplainFragment = (MyComplainFragment) getParentFragment();
            myComplainFragment.refreshStatistics();
        }
    }

    @Override
    public void onLoadMore(int page) {
        loadData(page);
    }

    @Override
    public void onCancelApply(TaskAppeal taskAppeal) {
        EventAspect.triggerEvent("TFC_mine_appeal_cancel", "撤销申诉");
        mPresenter.complainCancel(taskAppeal.getId());
    }

    @Override
    public void onDeleteApply(TaskAppeal taskAppeal) {
        showConfirmDialog(taskAppeal);
    }

    @Override
    public void onReapply(TaskAppeal taskAppeal) {
        if (taskAppeal == null || TextUtils.isEmpty(taskAppeal.getId())) {
            return;
        }
        EventAspect.triggerEvent("TFC_mine_appeal_resubmit", "重新申诉");
        PageUri pageUri = new PageUri("local://com.nd.cloudoffice.tasktracking/index.html#/appealed/" + taskAppeal.getId());
        AppFactory.instance().getIApfPage().goPageForResult(pageUri, new ICallBackListener() {
            @Override
            public int getRequestCode() {
                return Constants.REQUEST_CODE_H5_COMPLAIN;
            }

            @Override
            public Activity getActivityContext() {
                return getActivity();
            }
        });
    }

    /**
     * Builds a two-button dialog whose text is the delete-confirm format filled with the task
     * name. Confirm logs the action, asks the presenter to delete by id and dismisses. Cancel only
     * dismisses.
     */
    private void showConfirmDialog(final TaskAppeal taskAppeal) {

        String title = String.format(getString(R.string.transaction_complain_delete_confirm), taskAppeal.getTaskName());
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .positiveText(R.string.transaction_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventAspect.triggerEvent("TFC_mine_appeal_delete", "删除申诉");
                        mPresenter.complainDelete(taskAppeal.getId());
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.transaction_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .content(title)
                .build();
        dialog.show();

    }
}
