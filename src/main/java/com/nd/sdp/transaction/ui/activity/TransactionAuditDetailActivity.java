/*
 * Shows one daily task to a reviewer or admin: a header with the task's details and status labels,
 * and a two-page pager holding a feedback fragment and an execution-log fragment. The task comes
 * from the launching Intent, or is fetched through the feedback presenter when only a message was
 * passed. Buttons in the header call presenter methods, and the presenter reports back through the
 * IView callbacks. The query callback re-renders the header through updateView and pushes the new
 * task into both fragments. The app bar's expanded or collapsed state is remembered while the
 * keyboard is hidden and restored when the keyboard closes. An event-bus receiver offers a reload
 * when the same task changes elsewhere, and onDestroy releases the receiver, presenters,
 * listeners, dialog and audio player.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.android.skin.Skin;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.FeedbackListModel;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.RepairInfo;
import com.nd.sdp.transaction.sdk.bean.TransactionCourse;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;
import com.nd.sdp.transaction.ui.activity.adapter.MediaAdapter;
import com.nd.sdp.transaction.ui.fragment.TransactionAuditFeedbackFragment;
import com.nd.sdp.transaction.ui.fragment.TransactionExecutionLogFragment;
import com.nd.sdp.transaction.ui.presenter.IFeedbackDetailChangePresenter;
import com.nd.sdp.transaction.ui.presenter.MessagePresenter;
import com.nd.sdp.transaction.ui.presenter.impl.FeedbackDetailChangePresenterImpl;
import com.nd.sdp.transaction.ui.widget.ExpandableTextView;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.ui.widget.dialog.FeedbackHistoryListDialog;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.KeyboardChangeListener;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.sdp.transaction.utils.TtsManagerManager;
import com.nd.sdp.transaction.utils.TtsUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@SuppressWarnings("all")
public class TransactionAuditDetailActivity extends BaseActivity implements View.OnClickListener, IFeedbackDetailChangePresenter.IView {
    /**
     * Intent extra keys read in initData. The task and message extras hold Parcelables; the admin
     * and audit flags are booleans that default to false when absent.
     */
    public static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";
    public static final String EXTRA_DAILY_TASK_MESSAGE = "EXTRA_DAILY_TASK_MESSAGE";
    public static final String TO_LOG_PAGE = "TO_LOG_PAGE";
    public static final String EXTRA_IS_FOR_ADMIN = "extra_is_for_admin";
    public static final String EXTRA_IS_FOR_AUDIT = "extra_is_for_audit";
    /**
     * Minimum gap between two reminders: 60 × 60,000 ms = 3,600,000 ms, which is one hour.
     */
    private static final long HASTEN_TASK_TIME = 60 * 60_000L;

    private ImageView mIvVoice;
    private ViewPager mViewPager;
    private AppBarLayout mAppBarLayout;
    private TextView tvTaskName;
    private TextView tvOverdue;
    private ImageView ivCustomTask;
    private ImageView ivCustomTaskState;
    private FragmentPagerAdapter mSectionsPagerAdapter;
    /**
     * Pager pages in a fixed order, feedback at index 0 and the execution log at index 1. The page
     * titles, the two tabs, onPageSelected and goToLogTab all assume this order.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Last app bar position seen while the keyboard was hidden. It starts as IDLE, so closing the
     * keyboard before any offset change expands the bar.
     */
    private State mCurrentState = State.IDLE;
    /**
     * True while the soft keyboard is shown. While it is set, app bar offset changes are not
     * recorded.
     */
    private boolean isInputShow = false;
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener;

    private TransactionAuditFeedbackFragment mFeedbackFragment;
    private TextView tvTaskExecutor;
    private TextView tvTaskTime;

    private TextView tvTaskLocation;
    private TextView tvTaskState;
    private TextView tvTaskAmount;
    private TextView mSopStepNameTv;
    private ImageView mIvRemindSetting;
    private DailyTask mDailyTask;
    /**
     * Time of the previous tap on the title row, used to detect a second tap within two seconds.
     */
    private long mExitTime;

    private KeyboardChangeListener mKeyboardChangeListener;
    private TextView mSopTv;
    private boolean isForAdmin = false;
    private boolean isForAudit = false;
    private TextView mTvPress;
    private TextView mTvReArrange;
    private ExpandableTextView etvTaskDetail;
    private MediaAdapter mMediaAdapter;
    private RecyclerView mRvRepair;
    private TextView mTvTaskeIntroduction;
    private ImageView mTvCustomTaskDelete;
    private TextView mTvCustomTaskApply;
    private TextView mTvCustomTaskApplyCancel;
    private TextView mTvCustomTaskReApply;
    private TextView mTvCustomTaskReaudit;

    private IFeedbackDetailChangePresenter mFeedbackDetailChangePresenter;
    private MessageModel mMessageModel;

    private MessagePresenter messagePresenter;
    private ProgressDialog mLoadingDialog;
    private View mSopView;
    /**
     * Pending navigation to the SOP page. A new tap cancels the previous one, and onDestroy
     * cancels it too.
     */
    private Subscription subscription;

    /**
     * App bar positions: fully open, fully scrolled away, or anywhere in between.
     */
    enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Always sets the audit flag and never the admin flag, so a page opened this way hides the
     * custom-task action buttons and the admin reminder and re-arrange buttons.
     */
    public static void start(Context context, DailyTask dailyTask) {
        Intent starter = new Intent(context, TransactionAuditDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        starter.putExtra(TransactionAuditDetailActivity.EXTRA_IS_FOR_AUDIT, true);
        // The component's page starts it from the plug-in's context.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_transaction_detail);
        initView();
        // Serves the pages straight from mFragments. initView has already filled that list, so
        // getCount returns 2 when the adapter is attached.
        mSectionsPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Only positions 0 and 1 get a title; any other position returns null.
                String title = null;
                switch (position) {
                    case 0:
                        title = getString(R.string.transaction_execution_feedback);
                        break;
                    case 1:
                        title = getString(R.string.transaction_execution_log);
                        break;
                }

                return title;
            }
        };

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The keyboard listener and tabs are set up after the adapter is attached. setupTab
        // installs the page-change listener on mViewPager.
        addKeyboardListener();
        setupTab();

        // Runs last so that updateView, called from initData, finds every view already bound.
        initData();
    }

    private void setupTab() {
        // Links the two tab views to the pager and slides a shared indicator view under them as
        // the pages scroll.
        final View tabIndicator = findViewById(R.id.tab_indicator);
        final int tabLogWidth = getResources().getDimensionPixelOffset(R.dimen.transaction_tab_log_width);
        final int padding = getResources().getDimensionPixelOffset(R.dimen.transaction_tab_padding);

        final View tabLeft = findViewById(R.id.tab_left);
        final View tabRight = findViewById(R.id.tab_right);
        // Marks the left tab as selected at startup to match page 0, which the pager shows first.
        tabLeft.setSelected(true);
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);
        final int mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 根据滑动距离移动标签指示器，不小于0
                if (positionOffsetPixels != 0) {
                    // Worked example: with a tab width of 200 px and padding of 20 px, a full
                    // swipe on a 1080 px screen gives 1080 − 1 × 240 = 840. Any negative result is
                    // clamped to 0 so the indicator never moves left of its start.
                    float x = positionOffsetPixels - positionOffset * (tabLogWidth + padding + padding);
                    if (x < 0) {
                        x = 0;
                    }
                    tabIndicator.setTranslationX(x);
                }
            }

            @Override
            public void onPageSelected(int position) {
                EventAspect.triggerEvent("TFC_task_detail_feedback_histroy_change", "任务反馈与执行记录切换");
                boolean isLeftFeedback = (position == 0);
                tabLeft.setSelected(isLeftFeedback);
                tabRight.setSelected(!isLeftFeedback);

                // Snaps the indicator for a tap-driven change. Page 0 passes 1 px instead of 0
                // because a zero offset is skipped above; 1 − (width + 2 × padding) is then
                // clamped to 0. Page 1 passes the full screen width.
                onPageScrolled(position, 1f, position == 0 ? 1 : mScreenWidth);
                // With false this calls stopAndRelease on the shared player, so any audio from the
                // page being left stops.
                stopAudioPlay(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView and setupTab. Each branch matches a view
        // id, except the remind branch, which compares the view itself.
        int id = v.getId();
        if (id == R.id.tab_left) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(0);
            }

        } else if (id == R.id.tab_right) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(1);
            }

        } else if (id == R.id.tv_sop) {
            EventAspect.triggerEvent("TFC_task_detail_show_sop", "查看全部SOP");
            // Cancels an unfinished SOP navigation so that repeated taps leave only the latest one
            // running.
            if(subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // An empty transaction id is passed when no task is loaded yet.
            subscription = CommonUtil.goPageToSopActivity(this,
                    mDailyTask != null?mDailyTask.getTransactionId():"");

        } else if (v == mIvRemindSetting) {
            EventAspect.triggerEvent("TFC_task_detail_set_remind", "设置提醒");
            TaskRemindActivity.start(this, mDailyTask);

        } else if (id == R.id.rl_title) {
            // Acts as a double tap. The first tap records the time; a second tap within 2000 ms
            // expands the app bar. For example, taps at 10,000 and 11,500 ms give a gap of 1500,
            // so the bar expands. mExitTime is not updated on the expanding tap.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
            } else {
                mAppBarLayout.setExpanded(true);
            }

        } else if (id == R.id.tv_press) {
            EventAspect.triggerEvent("催办", "催办");
            // The presenter reports the result through pressSuccess, which greys out and disables
            // this button.
            mFeedbackDetailChangePresenter.reminder(mDailyTask);
        } else if (id == R.id.tv_re_arrange) {
            EventAspect.triggerEvent("TFC_task_detail_resend", "重发");
            TaskReArrangeActivity.start(this, mDailyTask);
        } else if (id == R.id.tv_custom_task_workload_delete) {
            EventAspect.triggerEvent("TFC_task_detail_delete", "删除");
            // Dereferences mDailyTask without a check; on success the presenter calls
            // deleteCustomTask, which closes the page.
            mFeedbackDetailChangePresenter.deleteCustomTask(mDailyTask.getId());//删除自定义任务
        } else if (id == R.id.tv_custom_task_workload_apply || id == R.id.tv_custom_task_workload_re_apply) {
            // Apply and re-apply share one presenter call, so both analytics events fire for
            // either button.
            EventAspect.triggerEvent("TFC_task_detail_workload_approve", "申请工作量");
            EventAspect.triggerEvent("重新申请", "重新申请");
            mFeedbackDetailChangePresenter.postWorkloadApply(mDailyTask.getId());
        } else if (id == R.id.tv_custom_task_workload_apply_cancel) {
            mFeedbackDetailChangePresenter.cancelWorkloadApply(mDailyTask.getId());
            EventAspect.triggerEvent("TFC_task_detail_cancel_approve", "撤销申请");
        } else if (id == R.id.tv_custom_task_workload_audit) {
            // Only PASS and FAIL open the suggestion page (true for PASS, false for FAIL), and
            // then this page closes. Any other approval state ignores the tap. updateView shows
            // this button only for those two states.
            if (mDailyTask != null) {
                if (mDailyTask.getApproveState() == ApproveState.PASS) {
                    WorkloadAuditSuggestionActivity.start(this, mDailyTask, true);
                    finish();
                } else if (mDailyTask.getApproveState() == ApproveState.FAIL) {
                    WorkloadAuditSuggestionActivity.start(this, mDailyTask, false);
                    finish();
                }
            }
        } else if (id == R.id.iv_voice) {
            EventAspect.triggerEvent("TFC_tts_play_title_audit_feedback", "检查者_语音播放_标题");
            TtsUtil.playTtsTitle(this, mIvVoice, mDailyTask);
        }
    }

    /**
     * Binds every header view, registers this activity as their click listener, and creates the
     * two pager fragments. onCreate must call it before it builds the adapter.
     */
    private void initView() {
        mIvVoice = (ImageView) findViewById(R.id.iv_voice);
        tvTaskName = (TextView) findViewById(R.id.tv_task_name);
        tvOverdue = (TextView) findViewById(R.id.tv_overdue);
        ivCustomTask = (ImageView) findViewById(R.id.iv_custom_task);
        ivCustomTaskState = (ImageView) findViewById(R.id.iv_custom_task_state);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        tvOverdue.setVisibility(View.GONE);
        etvTaskDetail = (ExpandableTextView) findViewById(R.id.etv_task_detail);
        mTvTaskeIntroduction = (TextView) findViewById(R.id.tv_task_introduction);
        // 维修相关布局
        mRvRepair = (RecyclerView) findViewById(R.id.rvRepair);
        mRvRepair.setHasFixedSize(true);
        // Repair media for exception tasks is laid out three items per row. Nested scrolling is
        // off so the grid scrolls with the app bar content.
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRvRepair.setLayoutManager(manager);
        mRvRepair.setNestedScrollingEnabled(false);
        mMediaAdapter = new MediaAdapter(this);
        mRvRepair.setAdapter(mMediaAdapter);

        tvTaskExecutor = (TextView) findViewById(R.id.tv_executor);
        tvTaskTime = (TextView) findViewById(R.id.tv_task_time);
        tvTaskLocation = (TextView) findViewById(R.id.tv_task_location);
        tvTaskState = (TextView) findViewById(R.id.tv_task_state);
        tvTaskAmount = (TextView) findViewById(R.id.tv_task_amount);
        mSopStepNameTv = (TextView) findViewById(R.id.tv_sop_step_name);
        mSopTv = (TextView) findViewById(R.id.tv_sop);
        mTvPress = (TextView) findViewById(R.id.tv_press);
        mTvPress.setOnClickListener(this);
        mTvReArrange = (TextView) findViewById(R.id.tv_re_arrange);
        mTvReArrange.setOnClickListener(this);
        mSopView = findViewById(R.id.rl_sop);
        findViewById(R.id.rl_title).setOnClickListener(this);
        mSopTv.setOnClickListener(this);
        mIvRemindSetting = (ImageView) findViewById(R.id.iv_remind_setting);
        mIvRemindSetting.setOnClickListener(this);
        // 反馈页面
        mFeedbackFragment = new TransactionAuditFeedbackFragment();
        TransactionExecutionLogFragment executionLogFragment = new TransactionExecutionLogFragment();
        // The order in which the fragments are added sets their page indices; see mFragments.
        mFragments.add(mFeedbackFragment);
        mFragments.add(executionLogFragment);

        // 自定义任务相关按钮
        mTvCustomTaskDelete = (ImageView) findViewById(R.id.tv_custom_task_workload_delete);
        mTvCustomTaskApply = (TextView) findViewById(R.id.tv_custom_task_workload_apply);
        mTvCustomTaskApplyCancel = (TextView) findViewById(R.id.tv_custom_task_workload_apply_cancel);
        mTvCustomTaskReApply = (TextView) findViewById(R.id.tv_custom_task_workload_re_apply);
        mTvCustomTaskDelete.setOnClickListener(this);
        mTvCustomTaskApply.setOnClickListener(this);
        mTvCustomTaskApplyCancel.setOnClickListener(this);
        mTvCustomTaskReApply.setOnClickListener(this);

        mTvCustomTaskReaudit = (TextView) findViewById(R.id.tv_custom_task_workload_audit);
        mTvCustomTaskReaudit.setOnClickListener(this);

        mIvVoice.setOnClickListener(this);

        initToolbar();

    }

    /**
     * Reads the launch extras, creates the presenter, and either renders the passed task at once
     * or queries it by the message's task instance id. With neither extra present the header stays
     * empty.
     */
    private void initData() {
        // A failure while reading the extras is only printed, so the fields keep their defaults
        // (null task, both flags false).
        try {
            Intent intent = getIntent();
            mDailyTask = intent.getParcelableExtra(EXTRA_DAILY_TASK);
            mMessageModel = intent.getParcelableExtra(EXTRA_DAILY_TASK_MESSAGE);
            isForAdmin = intent.getBooleanExtra(EXTRA_IS_FOR_ADMIN, false);
            isForAudit = intent.getBooleanExtra(EXTRA_IS_FOR_AUDIT, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must exist before the query below and before the event receiver is registered, because
        // both use it.
        mFeedbackDetailChangePresenter = new FeedbackDetailChangePresenterImpl(this);
        // 只有消息时，根据消息查询任务
        if (mDailyTask == null && mMessageModel != null) {
            mFeedbackDetailChangePresenter.query(mMessageModel.getTaskInstanceId(), mMessageModel.getType());
        } else if (mDailyTask != null) {
            updateView(mDailyTask);
        }
        // Listens for task changes from elsewhere; onDestroy unregisters the receiver.
        EventBus.registerReceiver(mTaskChangedReceiver, "event_task_info_changed");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the complaint page returns data, the task is fetched again by id with type −2.
        // This dereferences mDailyTask.
        if (requestCode == Constants.REQUEST_CODE_H5_COMPLAIN && data != null) {
            mFeedbackDetailChangePresenter.query(mDailyTask.getId(), -2);
        }
        // Every result is forwarded to both pager fragments, whatever the request code.
        for (Fragment fragment : mFragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * With false, as on a page switch, the shared player is stopped and released; with true, as in
     * onDestroy, it is only stopped.
     */
    private void stopAudioPlay(boolean isDestroy) {
        if (isDestroy) {
            AudioRecordPlayer.INSTANCE.stop();
        }else {
            AudioRecordPlayer.INSTANCE.stopAndRelease();
        }
    }
    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog first, then detaches each listener and presenter this page
        // registered, so none can call back into the destroyed activity.
        hideLoading();
        if (mTaskChangedReceiver != null) {
            EventBus.unregisterReceiver(mTaskChangedReceiver);
        }
        if (mFeedbackDetailChangePresenter != null) {
            mFeedbackDetailChangePresenter.onDestroy();
        }
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
        if (mOnOffsetChangedListener != null) {
            mAppBarLayout.removeOnOffsetChangedListener(mOnOffsetChangedListener);
        }
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        stopAudioPlay(true);
        if (messagePresenter != null) {
            messagePresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops any text-to-speech playback started by the voice button when the page leaves the
        // foreground.
        TtsManagerManager.instance().stopSpeck();
        super.onPause();
    }

    private void addKeyboardListener() {

        // Records the app bar position so it can be restored when the keyboard closes.
        mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offsets that change while the keyboard is open are skipped, so mCurrentState
                // keeps the position from before the keyboard appeared.
                if (isInputShow) {
                    return;
                }

                // Offset 0 is fully open. An absolute offset at or beyond the total scroll range
                // is fully collapsed; for example, with a range of 300, −300 is COLLAPSED and −120
                // is IDLE.
                if (verticalOffset == 0) {
                    if (mCurrentState != State.EXPANDED) {
                        mCurrentState = State.EXPANDED;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != State.COLLAPSED) {
                        mCurrentState = State.COLLAPSED;
                    }
                } else {
                    if (mCurrentState != State.IDLE) {
                        mCurrentState = State.IDLE;
                    }
                }
            }
        };
        mAppBarLayout.addOnOffsetChangedListener(mOnOffsetChangedListener);

        // The keyboard listener and the offset listener are both released in onDestroy.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // When the keyboard closes, the app bar is set from the remembered state. A
                // collapsed bar stays collapsed; an expanded or partly scrolled bar is expanded.
                if (!isShow) {
                    switch (mCurrentState) {
                        case COLLAPSED:
                            mAppBarLayout.setExpanded(false, true);
                            break;
                        case EXPANDED:
                        case IDLE:
                            mAppBarLayout.setExpanded(true, true);
                            break;

                    }
                }

                // Stored after the restore so that the next offset changes are recorded only once
                // the keyboard is down.
                isInputShow = isShow;
            }
        });
    }

    /**
     * Renders every header field from the given task and shows the action buttons that fit the
     * admin and audit flags. It runs on first load, after each query, and after each workload
     * apply or cancel. Some sections read mDailyTask instead of the argument, so callers set
     * mDailyTask first.
     */
    private void updateView(DailyTask changedTask) {

        if (TextUtils.isEmpty(changedTask.getTaskName())) {
            tvTaskName.setText("");
        } else {
            tvTaskName.setText(changedTask.getTaskName());
        }

        if (TextUtils.isEmpty(changedTask.getTransactionDesc())) {
            etvTaskDetail.setText("");
        } else {
            etvTaskDetail.setText(changedTask.getTransactionDesc());
        }
        // The expandable detail view is always hidden; the description appears in the introduction
        // text below instead.
        etvTaskDetail.setVisibility(View.GONE);
        // 任务简介
        if (changedTask != null) {
            // An exception task with repair info shows the media grid and a three-line
            // introduction of anomaly, submitter and phone, each after its label string. Without
            // repair info it shows the grid hidden and a hint.
            if (changedTask.isForException()) {
                // 异常件需要显示相关维修信息
                RepairInfo repairInfo = changedTask.getRepairInfo();
                if (repairInfo != null) {
                    mRvRepair.setVisibility(View.VISIBLE);
                    mMediaAdapter.setDataList(repairInfo.getDentries());
                    final StringBuilder introduction = new StringBuilder()
                            .append(getString(R.string.transaction_repair_anomaly_pre))
                            .append(repairInfo.getAnomaly())
                            .append("\n")
                            .append(getString(R.string.transaction_repair_submit_pre))
                            .append(repairInfo.getSubmitterName())
                            .append("\n")
                            .append(getString(R.string.transaction_repair_phone_pre))
                            .append(repairInfo.getPhone());
                    mTvTaskeIntroduction.setText(introduction);
                } else {
                    mRvRepair.setVisibility(View.GONE);
                    mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
                }

            } else {
                mRvRepair.setVisibility(View.GONE);
                mTvTaskeIntroduction.setText(TextUtils.isEmpty(changedTask.getTransactionDesc()) ? getString(R.string.transaction_introduction_hint) : changedTask.getTransactionDesc());
            }
            // Sets the state label first; the overdue chain below may then overwrite the same
            // view's text and visibility.
            CommonUtil.setStateTv(tvOverdue, changedTask);
        } else {
            mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
        }

        // Custom tasks get a badge, plus a pass or fail stamp and the review button once approval
        // is decided. Other approval states hide both.
        if (changedTask.isCustomized()) {
            ivCustomTask.setVisibility(View.VISIBLE);
            // 自定义任务显示标识结果
            if (changedTask.getApproveState() == ApproveState.PASS){
                ivCustomTaskState.setImageResource(R.drawable.transaction_custom_task_workload_pass);
                ivCustomTaskState.setVisibility(View.VISIBLE);
                mTvCustomTaskReaudit.setVisibility(View.VISIBLE);
            } else if (changedTask.getApproveState() == ApproveState.FAIL) {
                ivCustomTaskState.setImageResource(R.drawable.transaction_custom_task_workload_fail);
                ivCustomTaskState.setVisibility(View.VISIBLE);
                mTvCustomTaskReaudit.setVisibility(View.VISIBLE);
            } else {
                ivCustomTaskState.setVisibility(View.GONE);
                mTvCustomTaskReaudit.setVisibility(View.GONE);
            }
        } else {

            // INVISIBLE rather than GONE, so the hidden badge still takes up its space in the
            // layout.
            ivCustomTask.setVisibility(View.INVISIBLE);
            ivCustomTaskState.setVisibility(View.GONE);

        }
        //任务是否超时
        long la = System.currentTimeMillis();
        // Only the first matching branch sets the label, and the redo check after the chain can
        // still replace it. The "will soon be overdue" branch needs state 0, isOverdue 0 and the
        // current time strictly between start and end.
        if (changedTask.getState() == 4) {//已终止
            tvOverdue.setVisibility(View.VISIBLE);
            if (changedTask.getWorkShift() && changedTask.getIsOverdue() == 1) { //排班并且超时
                tvOverdue.setText(R.string.transaction_over_do);
            } else {
                tvOverdue.setText(R.string.transaction_termination);
            }
        } else if (changedTask.getState() == 0 && changedTask.getIsOverdue() == 0 && la > changedTask.getStartTime()
                && la < changedTask.getEndTime()) {//即将超时
            // Shows the warning only in the last 15 minutes (900,000 ms). For example, an end time
            // 600,000 ms from now qualifies, while 1,200,000 ms does not.
            if ((changedTask.getEndTime() - la) < 15 * 60_000L) {
                tvOverdue.setVisibility(View.VISIBLE);
                tvOverdue.setText(getString(R.string.transaction_immediately_over_do));
            }

        } else if (changedTask.getIsOverdue() == 1) {//超时
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_over_do);
        } else if (changedTask.getIsOverdue() == 2) {
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_over_do_cancle);//终止
        } else if (changedTask.getIsException() == 1) {//异常
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_exception);
        }
        // Runs after the chain, so the redo label takes precedence over any label set above.
        if (changedTask.getIsRedo() == 1) {//重做
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_redo);
        }

        //SOP
        mSopView.setVisibility(TextUtils.isEmpty(changedTask.getTransactionId()) ? View.GONE : View.VISIBLE);

        // The step-name line and the "view all" link are shown only when the first SOP step has a
        // non-empty name. The SOP section itself depends only on the transaction id.
        if (changedTask.getSopStepOne() != null && !TextUtils.isEmpty(changedTask.getSopStepOne().getStepName())) {
            mSopStepNameTv.setVisibility(View.VISIBLE);
            mSopTv.setVisibility(View.VISIBLE);
            mSopStepNameTv.setText(changedTask.getSopStepOne().getStepName());
        } else {
            mSopStepNameTv.setVisibility(View.GONE);
            mSopTv.setVisibility(View.GONE);
        }

        // 任务时间
        tvTaskTime.setText(TimeUtil.getFormatTime(changedTask.getStartTime(), changedTask.getEndTime()));
        // 执行人
        if (TextUtils.isEmpty(changedTask.getExecutorName())) {
            tvTaskExecutor.setVisibility(View.GONE);
        } else {
            tvTaskExecutor.setVisibility(View.VISIBLE);
            tvTaskExecutor.setText(changedTask.getExecutorName());
        }
        // 任务地点
        if (TextUtils.isEmpty(mDailyTask.getAddress()) && TextUtils.isEmpty(mDailyTask.getLocation())) {
            // Address and location are joined with a space: "A" and "B" become "A B", and an
            // address alone keeps a trailing space. When both are empty a placeholder is shown.
            tvTaskLocation.setText(getString(R.string.transaction_no_position));
        } else {
            StringBuilder location = new StringBuilder();
            if (!TextUtils.isEmpty(mDailyTask.getAddress())) {
                location.append(mDailyTask.getAddress() + " ");
            }
            if (!TextUtils.isEmpty(mDailyTask.getLocation())) {
                location.append(mDailyTask.getLocation());
            }
            tvTaskLocation.setText(location.toString());
        }
        // 工作量
        tvTaskAmount.setText(String.valueOf(changedTask.getWorkload()));
        // 任务优先级
        tvTaskState.setText(getString(R.string.transaction_label_priority, TextUtils.isEmpty(changedTask.getPriorityLevelName()) ? getString(R.string.transaction_default_position) : changedTask.getPriorityLevelName()));

        adjustToolbarHeight();

        // Admin only. An overdue task shows re-arrange; otherwise an unstarted task (state 0)
        // shows the reminder button. Non-admins viewing an unstarted task get the remind-setting
        // icon. No branch here hides these views again.
        if (isForAdmin && mDailyTask.getIsOverdue() == 1) {
            mTvReArrange.setVisibility(View.VISIBLE);
        } else if (isForAdmin && mDailyTask.getState() == 0) {
            mTvPress.setVisibility(View.VISIBLE);
            // Time since the last reminder. For example, a reminder 30 minutes ago gives 1,800,000
            // ms, which is under one hour, so the button shows the already-reminded text and is
            // not clickable.
            final long pressTime = System.currentTimeMillis() - mDailyTask.getLastReminderTime();
            if (pressTime > HASTEN_TASK_TIME) {
                mTvPress.setText(getString(R.string.transaction_task_log_10));
                mTvPress.setTextColor(Skin.getSkin(this).getSkinResources().getColor(R.color.navigation_title_rt_color));

                mTvPress.setClickable(true);
            } else {
                mTvPress.setText(getString(R.string.transaction_have_hasten));
                mTvPress.setTextColor(Skin.getSkin(this).getSkinResources().getColor(R.color.navigation_title_rt_pressed_color));

                mTvPress.setClickable(false);
            }
        } else if (!isForAdmin && changedTask.getState() == 0) {
            mIvRemindSetting.setVisibility(View.VISIBLE);
        }

        // 自定义任务状态隐藏全部
        mTvCustomTaskDelete.setVisibility(View.GONE);
        // All four custom-task buttons are reset before at most one is shown. Because this method
        // re-runs after each apply or cancel, a stale button would otherwise stay visible.
        mTvCustomTaskApply.setVisibility(View.GONE);
        mTvCustomTaskApplyCancel.setVisibility(View.GONE);
        mTvCustomTaskReApply.setVisibility(View.GONE);
        // 显示相应的按钮
        if (mDailyTask.isCustomized() && !isForAudit) {//自定义任务且不是审核人页面的情况
            if (mDailyTask.getState() == 0) {
                // 未签到显示删除 (只有未签到状态的自定义任务才可以删除)
                mTvCustomTaskDelete.setVisibility(View.VISIBLE);
            } else if (mDailyTask.getApproveState() == ApproveState.WAIT_APPLY) {
                // 未申请显示申请
                mTvCustomTaskApply.setVisibility(View.VISIBLE);
            } else if (mDailyTask.getApproveState() == ApproveState.WAIT_APPROVE) {
                // 已申请未审核显示撤销申请
                mTvCustomTaskApplyCancel.setVisibility(View.VISIBLE);
            } else if (mDailyTask.getApproveState() == ApproveState.FAIL) {
                // 未通过显示重新申请
                mTvCustomTaskReApply.setVisibility(View.VISIBLE);
            }
        }
        // Created lazily and reused. On every render it deletes the stored messages tied to this
        // task.
        if (messagePresenter == null) {
            messagePresenter = new MessagePresenter();
        }
        messagePresenter.deleteAllMessage(changedTask);
    }

    /**
     * Opens the feedback history dialog for the current task; the activity is passed as both of
     * the builder's first two arguments.
     */
    public void showFeedbackHistoryListDialog(FeedbackListModel feedbackModel) {
        FeedbackHistoryListDialog.Builder builder = new FeedbackHistoryListDialog.Builder(this, this, feedbackModel, mDailyTask);
        FeedbackHistoryListDialog de = builder.create();
        de.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
        de.show();
    }

    /**
     * Reacts only to changes of the task currently shown: a null message, no loaded task, or a
     * different task instance id is ignored. A match asks the user before reloading.
     */
    private EventReceiver<MessageModel> mTaskChangedReceiver = new EventReceiver<MessageModel>() {
        @Override
        public void onEvent(String s, MessageModel messageModel) {

            if (messageModel == null || mDailyTask == null
                    || !messageModel.getTaskInstanceId().equals(mDailyTask.getId())) {
                return;
            }

            switch (s) {
                case "event_task_info_changed":
                    // 提示确认后重新刷新当前页面
                    MaterialDialog dialog = new MaterialDialog.Builder(TransactionAuditDetailActivity.this)
                            .content(R.string.transaction_feedback_confim_to_reload)
                            .positiveText(R.string.transaction_refresh)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    if(messagePresenter == null) {
                                        messagePresenter = new MessagePresenter();
                                    }
                                    // Removes the triggering message, then queries the task again
                                    // with type −1. The result arrives through onQuerySuccess.
                                    messagePresenter.deleteMessage(messageModel,
                                            false, TransactionAuditDetailActivity.this, null);
                                    if (messageModel != null) {
                                        mFeedbackDetailChangePresenter.query(messageModel.getTaskInstanceId(), -1);
                                    }
                                }
                            }).build();
                    dialog.show();
                    break;
            }
        }
    };

    @Override
    public void loading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Creates the dialog on first use. It cannot be closed by an outside touch, but cancelling it,
     * for example with Back, cancels the presenter's running request.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mFeedbackDetailChangePresenter != null) {
                        mFeedbackDetailChangePresenter.cancel();
                    }
                }
            });
            mLoadingDialog.setMessage(getResources().getString(R.string.transaction_refresh_loading));
        }
        mLoadingDialog.show();
    }

    /**
     * Dropping the reference means the next showLoading builds a new dialog.
     */
    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void toast(int id) {
        ToastUtils.display(this, id);
    }

    @Override
    public void toast(String message) {
        ToastUtils.display(this, message);
    }

    /**
     * Called after a successful reminder: the button shows the already-reminded text in the
     * pressed colour and stops taking clicks, matching updateView's state for a reminder less than
     * an hour old.
     */
    @Override
    public void pressSuccess() {
        mTvPress.setText(getString(R.string.transaction_have_hasten));
        mTvPress.setTextColor(Skin.getSkin(this).getSkinResources().getColor(R.color.navigation_title_rt_pressed_color));

        mTvPress.setClickable(false);
    }

    /**
     * This page has no local-query step, so the local-query callbacks are empty.
     */
    @Override
    public void onQueryLocalSuccess(DailyTask changedTask, int state) {
        //No Implement
    }

    @Override
    public void onQueryLocalFail() {
        //No Implement
    }

    /**
     * Replaces the shown task, re-renders the header, stores the task locally, then passes it to
     * the feedback fragment (with the query state) and to the log fragment (with its log and
     * executor name).
     */
    @Override
    public void onQuerySuccess(DailyTask changedTask, int state) {

        mDailyTask = changedTask;
        // 更新view
        updateView(mDailyTask);
        // 插入本地数据库
        mFeedbackDetailChangePresenter.updateLocalSql(mDailyTask);

        for (Fragment fragment : mFragments) {
            if (fragment instanceof TransactionAuditFeedbackFragment) {
                ((TransactionAuditFeedbackFragment) fragment).updateDailyTask(mDailyTask, state);
            }
            if (fragment instanceof TransactionExecutionLogFragment) {
                if (mDailyTask == null) {
                    ((TransactionExecutionLogFragment) fragment).updateTaskLog(null, null, null);
                } else {
                    ((TransactionExecutionLogFragment) fragment).updateTaskLog(mDailyTask, mDailyTask.getTaskLog(), mDailyTask.getExecutorName());
                }
            }

        }
    }

    @Override
    public void onQueryFail() {
        // A failed query closes the page, so it never stays open without a task.
        finish();
    }

    @Override
    public void onQueryLearnStateSuccess(TransactionCourse transactionCourse) {

    }

    @Override
    public void onPostLearnStateSuccess(TransactionCourse transactionCourse) {

    }

    @Override
    public void onQueryLearnStateFail() {

    }

    /**
     * After a deletion, the page announces the data change on the event bus and closes.
     */
    @Override
    public void deleteCustomTask() {
        ToastUtils.display(this, R.string.transaction_workload_apply_delete_successful);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
        finish();
    }

    @Override
    public void workloadApplySuccess() {
        ToastUtils.display(this, R.string.transaction_workload_apply_successful);
        // Moves the approval state locally to waiting-for-approval without another query, so the
        // re-render shows the cancel button instead of apply.
        mDailyTask.setApproveState(ApproveState.WAIT_APPROVE);
        updateView(mDailyTask);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
    }

    @Override
    public void workloadCancelSuccess() {
        ToastUtils.display(this, R.string.transaction_workload_apply_cancel_successful);
        // Moves the approval state back to not-yet-applied, so the re-render shows the apply
        // button again.
        mDailyTask.setApproveState(ApproveState.WAIT_APPLY);
        updateView(mDailyTask);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
    }

    /**
     * Jumps straight to the execution-log page (index 1) without the scroll animation.
     */
    public void goToLogTab() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like Back; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
