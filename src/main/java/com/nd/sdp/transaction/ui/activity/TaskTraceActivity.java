/*
 * Shows the task tracking home: five tabbed TaskTraceFragment lists with counts in their titles, a
 * group and member filter, and a dialog that terminates the pending tasks at once. The current
 * filter lives in mGroupIds and mCurMemberId, which getCurGroupIds and getCurMember expose and
 * which the terminate and statistics requests use. initView builds the tabs, shows a fresh
 * TraceStatistic's counts and asks the presenter for groups. bindGroupData then fills the ids from
 * every group and requests statistics, which arrive in bindStatisticsData. A result from the
 * filter screen goes through setFilter, which rebuilds the filter, posts the reload event and
 * requests counts again.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.TraceStatistic;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.fragment.TaskTraceFragment;
import com.nd.sdp.transaction.ui.presenter.ITaskTraceActivityPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.TaskTraceActivityPresenterImpl;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 任务跟踪首页
 */
public class TaskTraceActivity extends BaseActivity implements ITaskTraceActivityPresenter.IView, View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mDateTv;
    private TextView mTerminationTv;
    private TextView mGroupTv;
    private TextView mExecNameTv;
    private View mLoaddingV;
    private View mSidebarLoaddingV;
    private View mCheckV;
    private View mEmptyView;
    /**
     * Both bindGroupData and setFilter replace this list with a new one instead of clearing it, so
     * a list obtained earlier from getCurGroupIds keeps its old contents.
     */
    private List<String> mGroupIds = new ArrayList<String>();//选中团队id列表
    private List<Group> mGroups = new ArrayList<Group>();//团队列表
    /**
     * -1 means no member is chosen, and setTerminationVisible hides the terminate button while it
     * holds.
     */
    private long mCurMemberId = -1;//选中的行为执行人id
    /**
     * An empty string stands for all groups; it is sent to the filter screen and expanded in
     * setFilter.
     */
    private String mSelectedGroup = "";//筛选项中选择的团队id
    private TaskTraceActivityPresenterImpl mPresenter;
    private int unexecute;//待执行数量（用于控制终止按钮可不可见）
    String mGroupName = "";
    private Map<Integer, Integer> mSelRecords = new HashMap<Integer, Integer>();//筛选记录

    public static void launch(Context context) {
        Intent intent = new Intent(context, TaskTraceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_task_trace);
        initView();

    }

    private void initView() {
        initToolbar();

        mPresenter = new TaskTraceActivityPresenterImpl(this);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.vp_task);

        View headerView = LayoutInflater.from(this).inflate(R.layout.transaction_task_trace_sidebar_header, null);

        mSidebarLoaddingV = findViewById(R.id.nv_pb);
        mLoaddingV = findViewById(R.id.pb);
        mGroupTv = (TextView) findViewById(R.id.tv_group);
        mExecNameTv = (TextView) findViewById(R.id.tv_exec_name);
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mTerminationTv = (TextView) findViewById(R.id.tv_termination);
        mCheckV = findViewById(R.id.tv_check);
        // Header date uses the current time with a four-digit year, a dot, then the two-digit
        // month.
        mDateTv.setText(TimeUtil.formatDate(System.currentTimeMillis(), "yyyy.MM"));
        mEmptyView = headerView.findViewById(R.id.v_empty);

        findViewById(R.id.iv_filter).setOnClickListener(this);
        mTerminationTv.setOnClickListener(this);
        mCheckV.setOnClickListener(this);

        mCheckV.setVisibility(View.GONE);

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // Tab position maps to a different fragment argument: 0 to 1, 1 to 4, 2 to 3, 3 to
                // 2, 4 to 5; the titles written in bindStatisticsData, in tab order, are pending,
                // finished, exception, overdue and terminated.
                switch (position) {
                    case 0:
                        fragment = TaskTraceFragment.getInstance(1);
                        break;
                    case 1:
                        fragment = TaskTraceFragment.getInstance(4);
                        break;
                    case 2:
                        fragment = TaskTraceFragment.getInstance(3);
                        break;
                    case 3:
                        fragment = TaskTraceFragment.getInstance(2);
                        break;
                    case 4:
                        fragment = TaskTraceFragment.getInstance(5);
                        break;
                    default:
                        fragment = TaskTraceFragment.getInstance(1);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Must stay at five, since bindStatisticsData calls getTabAt for indexes 0 to 4.
                return 5;
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The terminate button belongs to the first tab only, so its visibility is checked
                // again on every page change.
                setTerminationVisible();
                EventAspect.triggerEvent("TFC_task_trace_list_change", "待执行/已完成/异常/超期切换");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tabs are created from the adapter here; this must come before bindStatisticsData, whose
        // getTabAt calls need them.
        mTabLayout.setupWithViewPager(mViewPager);
        bindStatisticsData(new TraceStatistic());
        // Loading the groups leads to bindGroupData, which then asks for the statistics.
        mPresenter.getGroupData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter:
                EventAspect.triggerEvent("TFC_task_trace_filter", "筛选");
                Intent intent = new Intent(this, FilterMemberActivity.class);
                // The current selection is sent so the filter screen can show it again; request
                // code 10087 is matched in onActivityResult.
                intent.putExtra("groupId", mSelectedGroup);//要筛选的团队id
                intent.putExtra("user", mCurMemberId);
                intent.putExtra("haveTime", false);
                //记录上一次上来的选择的记录
                intent.putExtra("selRecords", (Serializable) mSelRecords);
                intent.putExtra("groupName", mGroupName);
                startActivityForResult(intent, 10087);
                break;
            case R.id.tv_termination:
                showDialog();
                break;
            default:
        }
    }

    private void showDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.transaction_dlg_termination, false)
                .positiveText(R.string.transaction_confirm)
                .negativeText(R.string.transaction_cancel)
                .build();
        final EditText reasonEt = (EditText) dialog.getCustomView().findViewById(R.id.et_reason);
        final TextView limitTv = (TextView) dialog.getCustomView().findViewById(R.id.tv_limit);

        reasonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter shows the untrimmed length through a string resource format.
                limitTv.setText(String.format(getString(R.string.transaction_init_limit1), s.length()));
            }
        });
        dialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                // Terminates for the current group ids and member, with the reason exactly as
                // typed.
                TransactionHttpCom.terminationAll(mGroupIds, mCurMemberId, reasonEt.getText().toString())
                        .subscribe(new Subscriber<Integer>() {
                            @Override
                            public void onCompleted() {
                                // The dialog is dismissed only on completion; on error it stays
                                // open and shows the server's message only when one is present.
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof ResourceException) {
                                    ResourceException resourceException = (ResourceException) e;
                                    if (resourceException.getExtraErrorInfo() != null && !TextUtils.isEmpty(resourceException.getExtraErrorInfo().getMessage())) {
                                        Toast.makeText(TaskTraceActivity.this, resourceException.getExtraErrorInfo().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onNext(Integer integer) {
                                // Success posts the reload event that the lists respond to.
                                EventBus.postEvent("event_task_trace_to_load_data");
                                EventAspect.triggerEvent("TFC_task_trace_all_end", "一键终止");
                            }
                        });
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public void refreshStatistics() {
        // Counts for the current filter are returned through bindStatisticsData.
        mPresenter.getStatistics(mGroupIds, mCurMemberId);
    }

    public List<String> getCurGroupIds() {
        return mGroupIds;
    }

    public long getCurMember() {
        return mCurMemberId;
    }

    @Override
    public void loading(boolean loading, boolean isSidebar) {
        // Only the sidebar indicator is driven here; calls with isSidebar false change nothing.
        if (isSidebar) {
            mSidebarLoaddingV.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void toast(String msg) {

    }

    @Override
    public void bindStatisticsData(TraceStatistic statistic) {
        // Guards against a call before initView has found the tab layout.
        if (mTabLayout != null) {
            // Stored before setTerminationVisible, which reads it.
            unexecute = statistic.unexecute;
            setTerminationVisible();
            mTabLayout.getTabAt(0).setText(String.format(getString(R.string.transaction_trace_static_wait_do), formatNumber(unexecute)));
            mTabLayout.getTabAt(1).setText(String.format(getString(R.string.transaction_trace_static_finish),
                    formatNumber(statistic.completed)));
            mTabLayout.getTabAt(2).setText(String.format(getString(R.string.transaction_trace_static_exception),
                    formatNumber(statistic.exception)));
            mTabLayout.getTabAt(3).setText(String.format(getString(R.string.transaction_trace_static_over_do),
                    formatNumber(statistic.overdue)));
            mTabLayout.getTabAt(4).setText(String.format(getString(R.string.transaction_trace_static_zhongzhi),
                    formatNumber(statistic.terminated)));
        }
    }

    private String formatNumber(int number) {
        // Keeps tab titles short: 150 shows "99+", 99 shows "99".
        return number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    public void refreshFragment() {
        setTerminationVisible();
        // Same event TaskTerminationActivity posts after a successful termination.
        EventBus.postEvent("event_task_trace_to_load_data");
    }

    @Override
    public void bindGroupData(List<Group> groups) {
        mGroups = groups;
        // A null group list leaves the ids empty; groups with empty ids are skipped.
        mGroupIds = new ArrayList<>();
        if (mGroups != null) {
            for (Group group : mGroups) {
                if (!TextUtils.isEmpty(group.getId())) {
                    mGroupIds.add(group.getId());
                }
            }
        }
        // The lists' first reload may pass before they listen: the counts are asked for here.
        refreshStatistics();
    }

    private void setTerminationVisible() {
        // Visible only when all four hold; with 3 pending, the first tab selected, member 42
        // chosen and either permission, it shows, and any one failing hides it.
        mTerminationTv.setVisibility(unexecute > 0 && mViewPager.getCurrentItem() == 0 && mCurMemberId != -1 && (Permission.askPermission("task_manage:task_tracking:edit")
                || Permission.askPermission("RBAC_OP_ADMIN_PERMISSION"))
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10087
                && resultCode == FilterMemberActivity.RESULT_FILTER) {
            String groupId = data.getStringExtra("groupId");
            String groupName = data.getStringExtra("groupName");
            String userName = data.getStringExtra("userName");
            // A missing user extra gives 0, which is not -1, so setTerminationVisible treats it as
            // a chosen member.
            long user = data.getLongExtra("user", 0);
            Map<Integer, Integer> selRecords = (HashMap) data.getSerializableExtra("selRecords");
            setFilter(groupId, groupName, user, userName, selRecords);
        }
    }

    /**
     * 根据跳转返回数据设置筛选条件
     */
    private void setFilter(String groupId, String groupName, long user, String userName, Map<Integer, Integer> selRecords) {
        mSelRecords = selRecords;
        mSelectedGroup = groupId;
        mGroupName = groupName;
        mGroupIds = new ArrayList<>();
        // An empty group id rebuilds the list from every loaded group, as in bindGroupData; any
        // other id filters to that group alone.
        if (groupId.equals("")) {
            if (mGroups != null) {
                for (Group group : mGroups) {
                    if (!TextUtils.isEmpty(group.getId())) {
                        mGroupIds.add(group.getId());
                    }
                }
            }
        } else {
            mGroupIds.add(groupId);
        }
        mCurMemberId = user;
        mGroupTv.setText(groupName);
        mExecNameTv.setText(userName);
        // The lists are told to reload first, then the counts for the new filter are requested.
        refreshFragment();
        refreshStatistics();
    }

}
