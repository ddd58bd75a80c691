/*
 * Shared base for task screens: it shows the subclass's layout, reads a DailyTask passed in the
 * intent, and fills a details panel with name, overdue state, introduction or repair report, time,
 * executor, address, workload, priority and an SOP entry. onCreate fixes the order: content view,
 * toolbar, task, view lookup in initTaskInfoView, then updateTaskInfoView, which writes to the
 * looked-up fields. Every click comes to onClick, which handles the SOP link and a double tap on
 * the title and hands other ids to the onViewClick hook. A keyboard listener collapses the app bar
 * while typing, and onDestroy releases it together with any pending SOP subscription.
 */
package com.nd.sdp.transaction.ui.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.RepairInfo;
import com.nd.sdp.transaction.ui.activity.adapter.MediaAdapter;
import com.nd.sdp.transaction.ui.widget.ExpandableTextView;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.KeyboardChangeListener;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.Locale;

import rx.Subscription;

public abstract class TaskBaseActivity extends LoadingBaseActivity implements View.OnClickListener {
    /**
     * Counter text for input fields, filled with the typed length; 42 characters shows as 42/100.
     */
    private static final String LIMIT_TEMPLATE = "%d/100";

    /**
     * Intent key under which callers put the task as a Parcelable; it is read once in onCreate.
     */
    public static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";
    /**
     * Null when the intent lacks the extra, in which case updateTaskInfoView leaves every detail
     * view as laid out.
     */
    protected DailyTask mDailyTask;

    // 详细信息页面
    private TextView tvTaskName;
    private ExpandableTextView etvTaskDesc;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView mTvTaskeIntroduction;
    private RecyclerView mRvRepair;
    private TextView tvWorkload;
    private TextView tvPriority, tvOverdue;
    private TextView tvTaskExecutor;
    private TextView mSopStepNameTv, mSopTv;
    private View mSopView;

    private AppBarLayout mAppBarLayout;

    private MediaAdapter mMediaAdapter;

    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * Time of the last title tap that did not expand the app bar, used for the two-second
     * double-tap check in onClick.
     */
    private long mExitTime;

    public TaskBaseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Layout each subclass supplies; it must contain every id looked up here, such as app_bar,
     * rl_title, rvRepair and rl_sop, or the lookups return null and the calls on them throw.
     */
    @LayoutRes
    protected abstract int layout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initToolbar and any findViewById call, since both
        // look up views in it.
        setContentView(layout());
        initToolbar();
        mDailyTask = getIntent() != null ? (DailyTask) getIntent().getParcelableExtra(EXTRA_DAILY_TASK) : null;
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        findViewById(R.id.rl_title).setOnClickListener(this);

        // Lookup must come first, because updateTaskInfoView writes to the fields that
        // initTaskInfoView assigns.
        initTaskInfoView();
        updateTaskInfoView();

        addKeyboardListener();
    }

    private void addKeyboardListener() {
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    mAppBarLayout.setExpanded(!isShow);
                }
            }
        });
    }

    /**
     * Subclasses that override this must call it, or updateTaskInfoView meets null fields.
     */
    protected void initTaskInfoView() {
        tvTaskExecutor = (TextView) findViewById(R.id.tv_executor);
        tvTaskName = (TextView) findViewById(R.id.tv_task_name);
        etvTaskDesc = (ExpandableTextView) findViewById(R.id.etv_task_detail);
        tvTime = (TextView) findViewById(R.id.tv_task_time);
        tvAddress = (TextView) findViewById(R.id.tv_task_location);
        tvWorkload = (TextView) findViewById(R.id.tv_task_amount);
        tvPriority = (TextView) findViewById(R.id.tv_task_state);
        tvOverdue = (TextView) findViewById(R.id.tv_overdue);
        mTvTaskeIntroduction = (TextView) findViewById(R.id.tv_task_introduction);
        mRvRepair = (RecyclerView) findViewById(R.id.rvRepair);
        mRvRepair.setHasFixedSize(true);
        // Repair media show three per row; nested scrolling is off so the grid scrolls with the
        // page instead of on its own.
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRvRepair.setLayoutManager(manager);
        mRvRepair.setNestedScrollingEnabled(false);
        mMediaAdapter = new MediaAdapter(this);
        mRvRepair.setAdapter(mMediaAdapter);
        // add SOP step one information 
        mSopStepNameTv = (TextView) findViewById(R.id.tv_sop_step_name);
        mSopTv = (TextView) findViewById(R.id.tv_sop);
        mSopView = findViewById(R.id.rl_sop);
        mSopTv.setOnClickListener(this);
    }

    protected void updateTaskInfoView() {
        if (mDailyTask != null) {
            // 0 hides the overdue tag, 1 shows the overdue text and 2 the overdue-cancelled text;
            // any other value leaves the tag as it was.
            if (mDailyTask.getIsOverdue() == 0) {
                tvOverdue.setVisibility(View.GONE);
            } else if (mDailyTask.getIsOverdue() == 1) {
                tvOverdue.setVisibility(View.VISIBLE);
                tvOverdue.setText(R.string.transaction_over_do);
            } else if (mDailyTask.getIsOverdue() == 2) {
                tvOverdue.setVisibility(View.VISIBLE);
                tvOverdue.setText(R.string.transaction_over_do_cancle);
            }
            tvTaskName.setText(mDailyTask.getTaskName());
            etvTaskDesc.setText(mDailyTask.getTransactionDesc());
            // only show introduction and hide description
            etvTaskDesc.setVisibility(View.GONE);
            if (mDailyTask != null) {
                // Exception tasks show the repair report: attached media in the grid and three
                // lines of anomaly, submitter and phone, each after its label. Without repair info
                // the grid hides and a hint shows instead.
                if (mDailyTask.isForException()) {
                    RepairInfo repairInfo = mDailyTask.getRepairInfo();
                    if (repairInfo != null) {
                        mRvRepair.setVisibility(View.VISIBLE);
                        mMediaAdapter.setDataList(repairInfo.getDentries());
                        String repairText = getString(R.string.transaction_repair_anomaly_pre)
                                + repairInfo.getAnomaly()
                                + "\n"
                                + getString(R.string.transaction_repair_submit_pre)
                                + repairInfo.getSubmitterName()
                                + "\n"
                                + getString(R.string.transaction_repair_phone_pre)
                                + repairInfo.getPhone();
                        mTvTaskeIntroduction.setText(repairText);
                    } else {
                        mRvRepair.setVisibility(View.GONE);
                        mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
                    }

                } else {
                    mRvRepair.setVisibility(View.GONE);
                    // Ordinary tasks show their description as the introduction, or the hint when
                    // it is empty.
                    mTvTaskeIntroduction.setText(TextUtils.isEmpty(mDailyTask.getTransactionDesc()) ? getString(R.string.transaction_introduction_hint) : mDailyTask.getTransactionDesc());
                }
            } else {
                mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
            }
            tvTime.setText(TimeUtil.getFormatTime(mDailyTask.getStartTime(), mDailyTask.getEndTime()));
            if (TextUtils.isEmpty(mDailyTask.getExecutorName())) {
                tvTaskExecutor.setVisibility(View.GONE);
            } else {
                tvTaskExecutor.setVisibility(View.VISIBLE);
                tvTaskExecutor.setText(mDailyTask.getExecutorName());
            }

            // Address and location are joined with a space: address "A" and location "B" give "A
            // B", address alone gives "A " with a trailing space, and neither gives the
            // no-position text.
            if (TextUtils.isEmpty(mDailyTask.getAddress()) && TextUtils.isEmpty(mDailyTask.getLocation())) {
                tvAddress.setText(getString(R.string.transaction_no_position));
            } else {
                StringBuilder position = new StringBuilder();
                if (!TextUtils.isEmpty(mDailyTask.getAddress())) {
                    position.append(mDailyTask.getAddress() + " ");
                }
                if (!TextUtils.isEmpty(mDailyTask.getLocation())) {
                    position.append(mDailyTask.getLocation());
                }
                tvAddress.setText(position.toString());
            }

            tvWorkload.setText(String.valueOf(mDailyTask.getWorkload()));
            String priority;
            // A null level name becomes empty so the priority label still formats, showing the
            // label with nothing after it.
            if (mDailyTask.getPriorityLevelName() == null) {
                priority = "";
            } else {
                priority = mDailyTask.getPriorityLevelName();
            }
            // format string
            tvPriority.setText(getString(R.string.transaction_label_priority, priority));

            // add sop step one
            mSopView.setVisibility(TextUtils.isEmpty(mDailyTask.getTransactionId()) ? View.GONE : View.VISIBLE);
            // The SOP area depends on a transaction id, while the step name and SOP link inside it
            // need a named first step; the two checks run on their own.
            if (mDailyTask.getSopStepOne() != null && !TextUtils.isEmpty(mDailyTask.getSopStepOne().getStepName())) {
                mSopStepNameTv.setVisibility(View.VISIBLE);
                mSopTv.setVisibility(View.VISIBLE);
                mSopStepNameTv.setText(mDailyTask.getSopStepOne().getStepName());
            } else {
                mSopTv.setVisibility(View.GONE);
                mSopStepNameTv.setVisibility(View.GONE);
            }

            adjustToolbarHeight();
        }
    }

    /**
     * Wires a live length counter to an input: typing "  ab " shows 5/100, while text of only
     * spaces shows 0/100, since blank text counts as zero but other text counts its full length,
     * spaces included. The counter updates only on changes, so it shows nothing until the first
     * edit.
     */
    protected void addChangedListener(EditText editText, final TextView tvLimit) {
        editText.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = TextUtils.isEmpty(s.toString().trim()) ? 0 : s.length();
                tvLimit.setText(String.format(Locale.getDefault(), LIMIT_TEMPLATE, length));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Pending SOP navigation, kept so a second tap or onDestroy can cancel it.
     */
    private Subscription sopSubscription;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sop) {
            // Cancel any earlier request first so at most one stays active; with no task an empty
            // id is passed.
            unsubscribeSop();
            sopSubscription = CommonUtil.goPageToSopActivity(this, mDailyTask != null ? mDailyTask.getTransactionId() : "");
        } else if (id == R.id.rl_title) {
            // Example: taps at 10000 ms and 11500 ms differ by 1500, so the second expands the
            // bar. mExitTime stays at the first tap after an expand, so further taps within the
            // same two seconds expand too.
            long currentTime = System.currentTimeMillis();
            if (currentTime - mExitTime > 2000) { // 两次点击间隔超过2秒时只记录时间，否则展开标题栏
                mExitTime = currentTime;// 更新mExitTime
            } else {
                mAppBarLayout.setExpanded(true);
            }
        } else {
            // Any other id goes to the subclass hook; subclasses must still register this activity
            // as that view's click listener.
            onViewClick(id, v);
        }
    }

    private void unsubscribeSop() {
        if (sopSubscription != null && !sopSubscription.isUnsubscribed()) {
            sopSubscription.unsubscribe();
        }
    }

    /**
     * Empty by default; override to handle clicks on subclass views.
     */
    protected void onViewClick(int viewId, View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release the keyboard listener and cancel the SOP request so neither calls into this
        // activity after it is gone.
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
        unsubscribeSop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, but the item still passes to super, whose return value is used.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
