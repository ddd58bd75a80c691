package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * The current user's overdue tasks of a group in a time span (the statistics page's overdue
 * figure), 20 a page, with pull to refresh and load more; the same list as TaskUnqualifiedActivity
 * with the service's type "overdue".
 */
public class StatisticsOverdueActivity extends BaseActivity implements ITaskUnqualifiedPresenter.IView,
        SwipeRefreshView.OnLoadListener {

    private static final String GROUP_ID_FLAG = "groupId";
    private static final String DATE_FLAG = "dateStr";
    private static final String FROM_DATE = "fromDate";
    private static final String TO_DATE = "toDate";
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshView mRefreshView;
    private TextView mTvEmpty;
    private TextView mTvTaskCount;
    private LinearLayout mLlTaskCount;
    private TouchListview mLvTask;
    private StatisticsTaskStateAdapter mAdapter;
    private ITaskUnqualifiedPresenter mPresenter;
    private final List<DailyTask> mTaskList = new ArrayList<>();
    private String mGroupId;
    private String mFromDate;
    private String mToDate;
    private int mCurPage;

    /**
     * From a context that is not an Activity (the component's plug-in context) the screen starts in
     * a new task.
     */
    public static void start(Context context, String groupId, String date, String fromDate, String toDate) {
        Intent intent = new Intent(context, StatisticsOverdueActivity.class);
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
        initToolbar();
        getSupportActionBar().setTitle(R.string.transaction_statistics_overdue_title);
        mGroupId = getIntent().getStringExtra(GROUP_ID_FLAG);
        mFromDate = getIntent().getStringExtra(FROM_DATE);
        mToDate = getIntent().getStringExtra(TO_DATE);
        mRefreshView = (SwipeRefreshView) findViewById(R.id.refresh_view);
        mRefreshView.setOnLoadListener(this);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvTaskCount = (TextView) findViewById(R.id.tv_unqualified_count);
        mLlTaskCount = (LinearLayout) findViewById(R.id.ll_unqualified_count);
        mLvTask = (TouchListview) findViewById(R.id.lv_task);
        mAdapter = new StatisticsTaskStateAdapter(this, null);
        mLvTask.setAdapter(mAdapter);
        mLvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TransactionDetailActivity.start(StatisticsOverdueActivity.this, mAdapter.getItem(position));
            }
        });
        mPresenter = new TaskUnqualifiedPresenterImpl(this);
        onRefresh();
    }

    private void loadData(int page) {
        if (TextUtils.isEmpty(mGroupId)) {
            return;
        }
        mCurPage = page;
        mRefreshView.setRefreshing(true);
        mPresenter.getStatisticsTaskList(mFromDate, mToDate, mGroupId, "overdue",
                String.valueOf(CommonUtil.getCurrentUserId()), page, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void loading(boolean show) {
        mRefreshView.setRefreshing(show);
    }

    @Override
    public void toast(@StringRes int resId) {
        ToastUtils.display(this, resId);
    }

    @Override
    public void toast(String text) {
        ToastUtils.display(this, text);
    }

    @Override
    public void getStatisticsTaskListSuccess(StatisticsTaskResponse response) {
        mRefreshView.setRefreshing(false);
        if (response != null && response.getItems() != null) {
            mTaskList.addAll(response.getItems());
        }
        boolean empty = mTaskList.isEmpty();
        mLvTask.setVisibility(empty ? View.GONE : View.VISIBLE);
        mLlTaskCount.setVisibility(empty ? View.GONE : View.VISIBLE);
        mTvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mAdapter.setData(mTaskList);
        if (response != null) {
            mTvTaskCount.setText(getString(R.string.transaction_overdue_task_count, response.getCount()));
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
        mTaskList.clear();
        loadData(0);
    }

    @Override
    public void onLoadMore(int page) {
        loadData(page);
    }
}
