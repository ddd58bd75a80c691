/*
 * Shows the complaints waiting for the current user's audit, or those already audited, chosen by
 * the state passed to getInstance. The state is read in onCreate and then drives the empty-list
 * text, the adapter, the presenter's paged loads and the detail page type. The presenter sends
 * rows back through the IView callbacks. Pull-to-refresh, load-more and the shared
 * refresh-my-complain bus event all end in loadData. Tapping a row opens a local detail page and
 * tells the host activity, through OnFragmentInteraction, whether the row is an audited one with
 * audit status 2.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.bean.TaskAppeal;
import com.nd.sdp.transaction.ui.activity.adapter.ComplainAuditListAdapter;
import com.nd.sdp.transaction.ui.presenter.IComplainAuditPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.ComplainAuditPresenterImpl;
import com.nd.sdp.transaction.ui.widget.SwipeRefreshView;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.List;

public class MyComplainAuditFragment extends BaseFragment implements IComplainAuditPresenter.IView, AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadListener {
    /**
     * Argument key that getInstance writes and onCreate reads back.
     */
    private static final String KEY_STATE = "key_state";

    private SwipeRefreshView mRefreshView;
    private ListView mTaskListView;
    private TextView mTvEmpty;
    private ComplainAuditListAdapter mAdapter;
    private ComplainAuditPresenterImpl mPresenter;
    /**
     * List state from the arguments. 0 selects the pending list, and the empty text and detail
     * page type treat any other value as audited.
     */
    private int mState;
    /**
     * Host activity, cast in onAttach, so item clicks can call it without a null or type check.
     */
    OnFragmentInteraction onFragmentInteraction;


    /**
     * Throws a ClassCastException naming the activity when the host does not implement
     * OnFragmentInteraction, so a wrong host fails when the fragment is attached rather than on
     * the first click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onFragmentInteraction = (OnFragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteraction");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mState stays 0, so the fragment behaves as the pending list.
        if (bundle != null) {
            mState = bundle.getInt(KEY_STATE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Passes the state through the argument Bundle rather than a constructor, and onCreate reads
     * it back from there.
     */
    public static Fragment getInstance(int state) {
        Fragment fragment = new MyComplainAuditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A refresh-my-complain event reloads page 0, the same request that pull-to-refresh makes.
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
        return inflater.inflate(R.layout.transaction_fragment_complain_audit, container, false);
    }

    @Override
    protected void bindView() {
        mTvEmpty = (TextView) searchViewById(R.id.tv_empty);
        // The text depends on mState, which onCreate has already read from the arguments.
        mTvEmpty.setText(mState == 0 ? R.string.transaction_complain_no_audit : R.string.transaction_complain_no_audited);
        mTaskListView = (ListView) searchViewById(R.id.lv_task);
        mRefreshView = (SwipeRefreshView) searchViewById(R.id.refresh_view);
        mPresenter = new ComplainAuditPresenterImpl(this);
        mTaskListView.setOnItemClickListener(this);
        mRefreshView.setOnLoadListener(this);
        // The list shows mTvEmpty in its place while the adapter has no rows.
        mTaskListView.setEmptyView(mTvEmpty);

        // Registered here and unregistered in onDestroy.
        EventBus.registerReceiver(mEventReceiver);
    }

    @Override
    protected void initData() {
        // Uses mTaskListView and mRefreshView, so bindView must have run first. The spinner is
        // shown before page 0 is requested so that setRefreshingFinish has an indicator to clear.
        super.initData();
        mAdapter = new ComplainAuditListAdapter(getActivity(), mState);
        mTaskListView.setAdapter(mAdapter);
        mRefreshView.setRefreshing(true);
        loadData(0);
    }


    /**
     * Every load goes through the presenter with the current state, and results come back through
     * the IView callbacks below.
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
        // Rows that are null or have an empty id are ignored.
        TaskAppeal taskAppeal = mAdapter.getItem(position);
        if (taskAppeal == null || TextUtils.isEmpty(taskAppeal.getId())) {
            return;
        }
        // Detail page type: 3 for the pending list (mState 0) and 4 for any other state.
        final int type = mState == 0 ? 3 : 4;
        // Read into a final local before navigating so the callback below can use it.
        final int auditState=  taskAppeal.getAuditStatus();
        if (mState == 0) {
            EventAspect.triggerEvent("TFC_appeal_aduit_scan_pending", "查看待审批申诉详情");
        } else {
            EventAspect.triggerEvent("TFC_appeal_aduit_scan_done", "查看已审批申诉详情");
        }
        PageUri pageUri = new PageUri("local://com.nd.cloudoffice.tasktracking/index.html#/details/" + taskAppeal.getId() + "?type=" + type);
        // getRequestCode in this callback also reports to the host. It passes true only when
        // mState is 1 and the audit status is 2. For example, mState 0 with status 2 passes false.
        AppFactory.instance().getIApfPage().goPageForResult(pageUri, new ICallBackListener() {
            @Override
            public int getRequestCode() {
                if(mState==1&&auditState== 2){
                    onFragmentInteraction.onAuditState(true);
                }else {
                    onFragmentInteraction.onAuditState(false);
                }
                return Constants.REQUEST_CODE_H5_COMPLAIN;
            }

            @Override
            public Activity getActivityContext() {
                return getActivity();
            }
        });
    }

    /**
     * Implemented by the host activity. The boolean carries the audited-with-status-2 result, not
     * a position.
     */
    public interface  OnFragmentInteraction{
        void onAuditState(boolean position);
    }
    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoadMore(int page) {
        loadData(page);
    }
}
