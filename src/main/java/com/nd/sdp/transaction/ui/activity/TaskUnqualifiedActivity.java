/*
 * Shows a paged list of "nopass" tasks for one group and date range, with a total count above it.
 * The launch data arrives through the Intent built by start, and onCreate reads it, wires up the
 * list and the presenter, then loads page 0. Each load goes through the presenter, which calls
 * back into the IView methods, and getStatisticsTaskListSuccess appends each page to mTaskList and
 * redraws the list. mCurPage is shared between the load paths and the success callback. An
 * event-bus receiver, registered in onCreate and removed in onDestroy, restarts the load from page
 * 0.
 */
package com.nd.sdp.transaction.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.StatisticsTaskResponse;
import com.nd.sdp.transaction.ui.activity.adapter.StatisticsTaskStateAdapter;
import com.nd.sdp.transaction.ui.presenter.ITaskUnqualifiedPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.TaskUnqualifiedPresenterImpl;
import com.nd.sdp.transaction.ui.widget.SwipeRefreshView;
import com.nd.sdp.transaction.ui.widget.TouchListview;
import com.nd.sdp.transaction.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :未通过统计结果详情
 */
public class TaskUnqualifiedActivity extends BaseActivity implements View.OnClickListener,
        ITaskUnqualifiedPresenter.IView, SwipeRefreshView.OnLoadListener {

    private static final String TAG = TaskUnqualifiedActivity.class.getName();

    @Nullable
    private LinearLayout mLlTaskCount;

    @Nullable
    private TextView mTvTaskCount;

    @Nullable
    private TouchListview mLvTask;

    @Nullable
    private StatisticsTaskStateAdapter mStatisticsTaskStateAdapter;

    @Nullable
    private TextView mTvEmpty;

    @Nullable
    private SwipeRefreshView mRefreshView;

    /**
     * Holds every page loaded since the last reset to page 0. initData and onRefresh clear it, and
     * the adapter is handed this same list after each page.
     */
    @Nullable
    private List<DailyTask> mTaskList;

    @Nullable
    private ProgressDialog mLoadingDialog;

    @Nullable
    private ITaskUnqualifiedPresenter mPresenter;

    /**
     * Extra keys shared by start, which writes them, and initView, which reads them back, so both
     * sides must use these constants.
     */
    private static final String GROUP_ID_FLAG = "groupId";

    @NonNull
    private String mGroupId = "";

    private static final String DATE_FLAG = "dateStr";

    private static final String FROM_DATE = "fromDate";

    @Nullable
    private String mFromDate;

    private static final String TO_DATE = "toDate";

    @Nullable
    private String mToDate;

    /**
     * Calls initData to reload from page 0 when the "event_refresh_my_complain" event arrives on
     * the bus. The receiver is active from onCreate until onDestroy.
     */
    @NonNull
    private EventReceiver<Object> mEventReceiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String name, Object data) {
            if ("event_refresh_my_complain".equals(name)) {
                initData();
            }
        }
    };


    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context, so the flag is added only in that case. fromDate and toDate may be null and are
     * passed on to the presenter unchanged.
     */
    public static void start(@NonNull Context context, @NonNull String groupId, @NonNull String date, String fromDate, String toDate) {
        Intent intent = new Intent(context, TaskUnqualifiedActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(GROUP_ID_FLAG, groupId);
        intent.putExtra(DATE_FLAG, date);
        intent.putExtra(FROM_DATE, fromDate);
        intent.putExtra(TO_DATE, toDate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_task_unqualified);
        EventBus.registerReceiver(mEventReceiver);
        initToolbar();
        // initView must run before initData, because initData and loadData use the views and the
        // presenter that initView creates.
        initView();
        initData();
    }


    private void initView() {
        if (getIntent() != null) {
            // getStringExtra returns null for a missing key, so mGroupId is reset to "" below to
            // keep it non-null. initData then treats "" as nothing to load.
            mGroupId = getIntent().getStringExtra(GROUP_ID_FLAG);
            mFromDate = getIntent().getStringExtra(FROM_DATE);
            mToDate = getIntent().getStringExtra(TO_DATE);
        }
        if (mGroupId == null) {
            mGroupId = "";
        }
        mRefreshView = (SwipeRefreshView) findViewById(R.id.refresh_view);
        mRefreshView.setOnLoadListener(this);

        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvTaskCount = (TextView) findViewById(R.id.tv_unqualified_count);
        mLlTaskCount = (LinearLayout) findViewById(R.id.ll_unqualified_count);

        mLvTask = (TouchListview) findViewById(R.id.lv_task);
        // The adapter starts with no data, and getStatisticsTaskListSuccess gives it mTaskList
        // after each page.
        mStatisticsTaskStateAdapter = new StatisticsTaskStateAdapter(this, null);
        mLvTask.setAdapter(mStatisticsTaskStateAdapter);
        mLvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the task the adapter holds at the tapped position.
                TransactionDetailActivity.start(TaskUnqualifiedActivity.this, mStatisticsTaskStateAdapter.getItem(position));
            }
        });

        mPresenter = new TaskUnqualifiedPresenterImpl(this);
    }


    /**
     * Holds the page most recently requested. getStatisticsTaskListSuccess reads it, and only an
     * empty page 0 switches to the empty view.
     */
    private int mCurPage = 0;

    /**
     * Restarts from page 0: the count label goes back to 0, mTaskList is created or emptied, and
     * page 0 is requested. With an empty group id nothing is reset or loaded, so the screen keeps
     * its current state.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mGroupId)) {
            mTvTaskCount.setText(getString(R.string.transaction_unqualified_task_count, 0));
            mCurPage = 0;
            if (mTaskList == null) {
                mTaskList = new ArrayList<DailyTask>();
            }
            // 重新从第一页加载，先清空旧数据
            mTaskList.clear();
            loadData(mCurPage);
        }
    }

    private void loadData(int page) {
        // Turns on the pull-down spinner, which getStatisticsTaskListSuccess or
        // setRefreshingFinish turns off.
        mRefreshView.setRefreshing(true);
        // The query is fixed to "nopass" tasks for the current user, 20 per page. For example,
        // onLoadMore(2) requests page 2 with size 20.
        String type = "nopass";
        String userId = CommonUtil.getCurrentUserId() + "";
        int size = 20;
        mPresenter.getStatisticsTaskList(mFromDate, mToDate, mGroupId, type, userId, page, size);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before teardown so it is not left on a destroyed window,
        // and then the presenter is told to stop.
        hideLoading();
        super.onDestroy();
        EventBus.unregisterReceiver(mEventReceiver);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }


    /**
     * Builds the dialog once and reuses it until hideLoading drops it. Touching outside does not
     * close it, but cancelling it asks the presenter to cancel its request.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mPresenter != null) {
                        mPresenter.cancel();
                    }
                }
            });
            mLoadingDialog.setMessage(getResources().getString(R.string.transaction_refresh_loading));
        }
        mLoadingDialog.show();
    }

    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Dropping the reference makes the next showLoading build a new dialog.
            mLoadingDialog = null;
        }
    }

    /**
     * Presenter callback that toggles the blocking progress dialog, which is separate from the
     * swipe-refresh spinner.
     */
    @Override
    public void loading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void toast(@StringRes int resId) {
        ToastUtils.display(this, resId);
    }

    @Override
    public void toast(@NonNull String text) {
        ToastUtils.display(this, text);
    }


    @Override
    public void getStatisticsTaskListSuccess(StatisticsTaskResponse response) {
        mRefreshView.setRefreshing(false);
        // A null response or a null item list shows the empty view on any page, but an empty item
        // list does so only on page 0. For example, page 0 with 0 items shows the empty view,
        // while page 3 with 0 items adds nothing and keeps the current rows.
        if (response == null || response.getItems() == null || (response.getItems().isEmpty() && mCurPage == 0)) {
            mLvTask.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
            mLlTaskCount.setVisibility(View.GONE);
            return;
        }

        if (mTaskList == null) {
            mTaskList = new ArrayList<DailyTask>();
        }
        // Each page is appended in order of arrival. Because initData and onRefresh clear the list
        // before requesting page 0, the list is rebuilt from scratch after a reset.
        mTaskList.addAll(response.getItems());

        if (mTaskList == null || mTaskList.isEmpty()) {
            mLvTask.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
            mLlTaskCount.setVisibility(View.GONE);
        } else {
            mLvTask.setVisibility(View.VISIBLE);
            mLlTaskCount.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
            mStatisticsTaskStateAdapter.setData(mTaskList);

            Log.e(TAG, "response.getCount() := " + response.getCount());
            // The label shows response.getCount() as reported, not mTaskList.size(). For example,
            // with 20 rows loaded and a count of 57, the label reads 57.
            mTvTaskCount.setText(getString(R.string.transaction_unqualified_task_count, response.getCount()));
        }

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
    public void onRefresh() {
        Log.e(TAG, "onRefresh 111");
        mCurPage = 0;
        if (mTaskList != null) {
            mTaskList.clear();
        }
        loadData(mCurPage);
    }

    @Override
    public void onLoadMore(int page) {
        Log.e(TAG, "onLoadMore 111 page \uff1a = " + page);
        this.mCurPage = page;
        loadData(mCurPage);
    }

}
