/*
 * Shows one task's detail to a reviewer or admin: a collapsible header with the task's name, time,
 * place, executor, state label and SOP, above a two-tab pager that holds a feedback fragment and
 * an execution-log fragment. A task parcelled in the intent is rendered at once; a message or bare
 * id is queried through the presenter, and onQuerySuccess renders the result and pushes it into
 * both fragments. Header buttons either call the presenter or open other screens, and the
 * presenter's callbacks update the local task and re-render it. Two event-bus receivers reload or
 * close the page, and onDestroy unregisters the receivers and listeners set up in onCreate.
 */
package com.nd.sdp.transaction.ui.activity;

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
import android.widget.Button;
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
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.FeedbackListModel;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.RepairInfo;
import com.nd.sdp.transaction.sdk.bean.TransactionCourse;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;
import com.nd.sdp.transaction.ui.activity.adapter.MediaAdapter;
import com.nd.sdp.transaction.ui.fragment.TransactionAdminFeedbackFragment;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 审核任务详情页面（任务终止、催办、重发，自定义任务的删除与工作量申请）
 */
public class TransactionAdminDetailActivity extends BaseActivity implements View.OnClickListener, IFeedbackDetailChangePresenter.IView {

    /**
     * Intent extra keys. The static start methods write them, and initData reads them back to
     * decide how the task is obtained and which controls are shown.
     */
    public static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";
    public static final String EXTRA_DAILY_TASK_MESSAGE = "EXTRA_DAILY_TASK_MESSAGE";
    public static final String EXTRA_DAILY_TASK_ID = "EXTRA_DAILY_TASK_ID";
    public static final String EXTRA_IS_FOR_AUDIT = "extra_is_for_audit";
    public static final String EXTRA_SELECTIVE_CHECK = "EXTRA_SELECTIVE_CHECK";
    public static final String EXTRA_SELECTIVE_CHECK_HISTORY = "EXTRA_SELECTIVE_CHECK_HISTORY";
    public static final String TO_LOG_PAGE = "TO_LOG_PAGE";
    public static final String HIDE_BUTTON = "hide_button";
    public static final String PAGE_STATE = "PAGE_STATE";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms. updateView enables the remind button only when more time than
     * this has passed since the task's last reminder.
     */
    private static final long HASTEN_TASK_TIME = 60 * 60 * 1000;
    /**
     * Weak reference to the latest instance so finishActivity can close it without keeping it
     * alive. onCreate overwrites it, so only the newest page is reachable.
     */
    private static WeakReference<TransactionAdminDetailActivity> sActivityRef = null;
    /**
     * Request code for TaskTerminationActivity; onActivityResult matches it to read the
     * termination result.
     */
    private static final int REQUEST_CODE = 19;
    /**
     * Order matters: index 0 is the feedback fragment and index 1 is the execution log. The pager
     * adapter, getPageTitle, the tab clicks and goToLogTab all rely on these positions.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Last app bar position seen by the offset listener. The keyboard listener reads it to restore
     * the header after the keyboard closes.
     */
    private State mCurrentState = State.IDLE;
    /**
     * While the keyboard is up, offset changes are ignored so the pre-keyboard header state is
     * kept in mCurrentState.
     */
    private boolean isInputShow = false;
    /**
     * Time of the first tap on the title, used to detect a second tap within 2000 ms.
     */
    private long mExitTime;
    private Button mCheckBtn;
    private AppBarLayout mAppBarLayout;
    private KeyboardChangeListener mKeyboardChangeListener;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mSectionsPagerAdapter;
    private IFeedbackDetailChangePresenter mFeedbackDetailChangePresenter;
    private ProgressDialog mLoadingDialog;
    private TransactionAdminFeedbackFragment mFeedbackFragment;
    private RecyclerView mRvRepair;
    private MediaAdapter mMediaAdapter;
    private TextView tvTaskName, tvOverdue, tvTaskTime, tvTaskLocation, tvTaskExecutor, tvTaskState, tvTaskAmount, mSopTv, mSopStepNameTv, mTvTaskeIntroduction, mTvPress, mTvReArrange;
    private TextView mTvTermination, mTvCustomTaskApplyCancel, mTvCustomTaskReApply, mTvCustomTaskApply;
    private ImageView mTransFormTaskIv, ivCustomTask, ivCustomTaskState, mIvVoice, mTvCustomTaskDelete;
    private ExpandableTextView etvTaskDetail;
    private DailyTask mDailyTask;
    private View mSopView;
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener;
    private MessageModel mMessageModel;
    /**
     * isForAdmin comes from the permission check in initData. isHideButton comes from the intent
     * and is forced to true for spot-check history, and it selects updateViewHide over updateView.
     */
    private boolean isForAdmin = false, isHideButton = false;
    private boolean isSpotCheckHistory = false;
    private boolean mIsSelectiveCheck;
    private MessagePresenter messagePresenter;
    private Subscription subscription;
    /**
     * Defaults to 3 when the intent carries no PAGE_STATE. updateView shows the audit button only
     * when this is 3 and the task's audit state is 1.
     */
    private int mPageState = 3;

    /**
     * Registered only for "event_task_info_changed" and ignores events whose task instance id
     * differs from the displayed task's id.
     */
    private EventReceiver<MessageModel> mTaskChangedReceiver = new EventReceiver<MessageModel>() {
        @Override
        public void onEvent(String event, final MessageModel messageModel) {
            if (messageModel != null && mDailyTask != null && messageModel.getTaskInstanceId().equals(mDailyTask.getId())) {
            switch (event) {
                case "event_task_info_changed":
                    // Asks the user to reload. Nothing changes until the positive button is
                    // pressed; then the pending message is deleted and the task is queried again.
                    MaterialDialog dialog = new MaterialDialog.Builder(TransactionAdminDetailActivity.this)
                            .content(R.string.transaction_feedback_confim_to_reload)
                            .positiveText(R.string.transaction_refresh)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    //删除这条消息
                                    if (messagePresenter == null) {
                                        // Created lazily here or in updateView; onDestroy releases
                                        // it only if it exists.
                                        messagePresenter = new MessagePresenter();
                                    }
                                    messagePresenter.deleteMessage(messageModel, false, TransactionAdminDetailActivity.this, null);
                                    if (messageModel != null) {
                                        // Re-queries with type -1, the same value initData uses
                                        // when only a task id is known.
                                        mFeedbackDetailChangePresenter.query(messageModel.getTaskInstanceId(), -1);
                                    }
                                }
                            })
                            .build();
                    dialog.show();

                    break;
                default:
                    break;
            }
            }
        }
    };

    /**
     * Registered without an event filter in initData. Both handled events simply close the page,
     * and every other event is ignored.
     */
    private EventReceiver receiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String event, Object object) {
            switch (event) {
                case "event_finish_admin_detail":
                    finish();
                    break;
                case "event_task_rearrange":
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Closes the most recently created instance, if it is still alive. Does nothing when no
     * instance was created or it has been collected.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    /**
     * 审核任务详情页面 startActivity
     *
     * @param context
     * @param dailyTask
     * @param state
     */
    public static void start(Context context, DailyTask dailyTask, int state) {
        Intent starter = new Intent(context, TransactionAdminDetailActivity.class);
        // Marks the task for the checker before parcelling it, so the flag travels with the extra.
        dailyTask.setForChecker(true);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        starter.putExtra(TO_LOG_PAGE, 1);
        // initData stores this as mPageState, which gates the audit button in updateView.
        starter.putExtra(PAGE_STATE, state);
        context.startActivity(starter);
    }

    /**
     * Same as the three-argument start, but without PAGE_STATE, so mPageState stays at its default
     * of 3.
     */
    public static void start(Context context, DailyTask dailyTask) {
        Intent starter = new Intent(context, TransactionAdminDetailActivity.class);
        dailyTask.setForChecker(true);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        starter.putExtra(TO_LOG_PAGE, 1);
        context.startActivity(starter);
    }

    /**
     * 审核任务详情页面 startActivity
     *
     * @param context
     * @param messageModel
     */
    public static void start(Context context, MessageModel messageModel) {
        // No task is parcelled, so initData queries by the message's task instance id and message
        // type.
        Intent starter = new Intent(context, TransactionAdminDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK_MESSAGE, messageModel);
        starter.putExtra(TO_LOG_PAGE, 1);
        context.startActivity(starter);
    }

    /**
     * 任务详情页面 startActivity ，隐藏按钮
     *
     * @param context
     * @param messageModel
     */
    public static void start(Context context, MessageModel messageModel, int toLogPage) {
        Intent starter = new Intent(context, TransactionAdminDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK_MESSAGE, messageModel);
        // Forces isHideButton, so the queried task is rendered by updateViewHide and the feedback
        // fragment gets updateDailyTaskHide.
        starter.putExtra(HIDE_BUTTON, true);
        starter.putExtra(TO_LOG_PAGE, toLogPage);
        context.startActivity(starter);
    }

    /**
     * 抽检消息
     *
     * @param context
     * @param taskId
     * @param isSelectiveCheck
     */
    public static void start(Context context, String taskId, boolean isSelectiveCheck) {
        // Only an id is passed; initData queries it with type -1, and the flag is handed on to the
        // feedback fragment as mIsSelectiveCheck.
        Intent starter = new Intent(context, TransactionAdminDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK_ID, taskId);
        starter.putExtra(EXTRA_SELECTIVE_CHECK, isSelectiveCheck);
        context.startActivity(starter);
    }

    /**
     * 抽检记录页面
     *
     * @param context
     * @param taskId
     * @param isSelectiveCheckHistroy
     */
    public static void startBySpotCheckHistory(Context context, String taskId, boolean isSelectiveCheckHistroy) {
        // The history flag makes initData force isHideButton, so the page opens read-only.
        Intent starter = new Intent(context, TransactionAdminDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK_ID, taskId);
        starter.putExtra(EXTRA_SELECTIVE_CHECK_HISTORY, isSelectiveCheckHistroy);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order is required: initView fills mFragments and finds mAppBarLayout before the adapter
        // and keyboard listener use them, and initData runs last because it may render the task
        // into those views at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_transaction_detail_admin);
        sActivityRef = new WeakReference<>(this);
        initView();
        // The adapter serves fragments straight from mFragments. Only positions 0 and 1 get a
        // title; any other position returns null.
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
        addKeyboardListener();
        setupTab();
        initData();
    }

    private void setupTab() {
        final View tabIndicator = findViewById(R.id.tab_indicator);
        // The indicator's travel is shortened by the log tab width plus padding on both sides, so
        // it stops under the right tab instead of sliding a full screen width.
        final int tabLogWidth = getResources().getDimensionPixelOffset(R.dimen.transaction_tab_log_width);
        final int padding = getResources().getDimensionPixelOffset(R.dimen.transaction_tab_padding);
        final View tabLeft = findViewById(R.id.tab_left);
        final View tabRight = findViewById(R.id.tab_right);
        tabLeft.setSelected(true);
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);
        // Screen width stands in for the pixel offset of page 1 when onPageSelected re-runs the
        // indicator math.
        final int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Zero pixels is skipped. Example with tab width 100 and padding 10: offset 540 px
                // at fraction 0.5 gives 540 - 120 * 0.5 = 480. Negative results are clamped to 0.
                if (positionOffsetPixels != 0) {
                    float x = positionOffsetPixels - (tabLogWidth + padding + padding) * positionOffset;
                    if (x < 0) {
                        x = 0;
                    }
                    tabIndicator.setTranslationX(x);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Fires an analytics event on every page change, including changes made by tab
                // clicks and goToLogTab.
                EventAspect.triggerEvent("TFC_task_detail_feedback_histroy_change", "任务反馈与执行记录切换");
                // Tab highlight follows the page, whichever way the page was changed.
                boolean selected = position == 0;
                tabLeft.setSelected(selected);
                tabRight.setSelected(!selected);
                //重新设置指示器位置
                onPageScrolled(position, 1, position == 0 ? 1 : mScreenWidth);
                // Calls with false, which stops and releases the shared audio player, so a clip
                // from one tab does not keep playing on the other.
                stopAudioPlay(false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view; the view id picks the action.
        int vId = v.getId();
        if (vId == R.id.tab_left && mViewPager != null) {
            mViewPager.setCurrentItem(0);
        } else if (vId == R.id.tab_right && mViewPager != null) {
            mViewPager.setCurrentItem(1);
        } else if (vId == R.id.tv_sop) {
            EventAspect.triggerEvent("TFC_task_detail_show_sop", "查看全部SOP");
            // A new SOP request cancels any still-running earlier one, so rapid taps leave only
            // one subscription live, which onDestroy also cancels.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // Uses an empty transaction id when no task is loaded yet.
            subscription = CommonUtil.goPageToSopActivity(this, mDailyTask != null ? mDailyTask.getTransactionId() : "");
        } else if (vId == R.id.rl_title) {
            // Double tap on the title expands the header. A tap at t = 0 stores the time; a second
            // tap at t = 1500 ms is within 2000 ms and expands, while one at t = 2500 ms just
            // restarts the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
            } else {
                mAppBarLayout.setExpanded(true);
            }

        } else if (vId == R.id.tv_termination) {
            EventAspect.triggerEvent("TFC_task_detail_end", "终止");
            Intent intent = new Intent(this, TaskTerminationActivity.class);
            intent.putExtra(EXTRA_DAILY_TASK, mDailyTask);
            // Started for a result so onActivityResult can close this page once the termination
            // succeeds.
            startActivityForResult(intent, REQUEST_CODE);
        } else if (vId == R.id.tv_press) {
            EventAspect.triggerEvent("催办", "催办");
            // The presenter sends the reminder; pressSuccess is the view callback that greys the
            // button afterwards.
            mFeedbackDetailChangePresenter.reminder(mDailyTask);
        } else if (vId == R.id.tv_re_arrange) {
            EventAspect.triggerEvent("TFC_task_detail_resend", "重发");
            TaskReArrangeActivity.start(this, mDailyTask);
        } else if (vId == R.id.tv_custom_task_workload_delete) {
            EventAspect.triggerEvent("TFC_task_detail_delete", "删除");
            // On success the presenter's deleteCustomTask callback toasts, broadcasts a data
            // change and closes this page.
            mFeedbackDetailChangePresenter.deleteCustomTask(mDailyTask.getId());
        } else if (vId == R.id.tv_custom_task_workload_apply || vId == R.id.tv_custom_task_workload_re_apply) {
            // The apply and re-apply buttons post the same request, and both analytics events fire
            // for either button.
            EventAspect.triggerEvent("TFC_task_detail_workload_approve", "申请工作量");
            EventAspect.triggerEvent("重新申请", "重新申请");
            mFeedbackDetailChangePresenter.postWorkloadApply(mDailyTask.getId());
        } else if (vId == R.id.tv_custom_task_workload_apply_cancel) {
            EventAspect.triggerEvent("TFC_task_detail_cancel_approve", "撤销申请");
            mFeedbackDetailChangePresenter.cancelWorkloadApply(mDailyTask.getId());
        } else if (vId == R.id.btn_check) {
            // Opens the audit screen and closes this page, so returning from the audit does not
            // land here.
            TaskAuditActivity.start(this, mDailyTask);
            finish();
        }else if (vId == R.id.iv_voice) {
            EventAspect.triggerEvent("TFC_tts_play_title_admin_feedback", "管理员_语音播放_标题");
            // Reads the task title aloud; onPause stops speech when the page leaves the
            // foreground.
            TtsUtil.playTtsTitle(this, mIvVoice, mDailyTask);
        }
    }

    private void initView() {
        mIvVoice = (ImageView) findViewById(R.id.iv_voice);
        tvTaskName = (TextView) findViewById(R.id.tv_task_name);
        tvOverdue = (TextView) findViewById(R.id.tv_overdue);
        ivCustomTask = (ImageView) findViewById(R.id.iv_custom_task);
        ivCustomTaskState = (ImageView) findViewById(R.id.iv_custom_task_state);
        mTransFormTaskIv = (ImageView) findViewById(R.id.iv_transform_task);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        tvOverdue.setVisibility(View.GONE);
        etvTaskDetail = (ExpandableTextView) findViewById(R.id.etv_task_detail);
        mTvTaskeIntroduction = (TextView) findViewById(R.id.tv_task_introduction);
        mRvRepair = (RecyclerView) findViewById(R.id.rvRepair);
        // Media thumbnails sit in a three-column grid with nested scrolling off, so the grid does
        // not scroll separately inside the collapsing header.
        mRvRepair.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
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
        mTvTermination = (TextView) findViewById(R.id.tv_termination);
        mTvTermination.setOnClickListener(this);
        mTvReArrange = (TextView) findViewById(R.id.tv_re_arrange);
        mTvReArrange.setOnClickListener(this);
        mSopView = findViewById(R.id.rl_sop);
        findViewById(R.id.rl_title).setOnClickListener(this);
        mSopTv.setOnClickListener(this);
        // Adding order sets the tab positions: feedback first, execution log second.
        mFeedbackFragment = new TransactionAdminFeedbackFragment();
        TransactionExecutionLogFragment executionLogFragment = new TransactionExecutionLogFragment();
        mFragments.add(mFeedbackFragment);
        mFragments.add(executionLogFragment);
        mTvCustomTaskDelete = (ImageView) findViewById(R.id.tv_custom_task_workload_delete);
        mTvCustomTaskApply = (TextView) findViewById(R.id.tv_custom_task_workload_apply);
        mTvCustomTaskApplyCancel = (TextView) findViewById(R.id.tv_custom_task_workload_apply_cancel);
        mTvCustomTaskReApply = (TextView) findViewById(R.id.tv_custom_task_workload_re_apply);
        mTvCustomTaskDelete.setOnClickListener(this);
        mTvCustomTaskApply.setOnClickListener(this);
        mTvCustomTaskApplyCancel.setOnClickListener(this);
        mTvCustomTaskReApply.setOnClickListener(this);
        // The audit button is shown here by default; initData and the update methods hide it when
        // their conditions are not met.
        mCheckBtn = (Button) findViewById(R.id.btn_check);
        if (isSpotCheckHistory) {
            mCheckBtn.setVisibility(View.GONE);
        } else {
            mCheckBtn.setVisibility(View.VISIBLE);
        }
        mCheckBtn.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        initToolbar();
    }

    private void initData() {
        // If there is no intent the page closes at once, and neither the presenter nor the
        // receivers are created.
        if (getIntent() != null) {
            Intent intent = getIntent();
            mDailyTask = intent.getParcelableExtra(EXTRA_DAILY_TASK);
            mMessageModel = intent.getParcelableExtra(EXTRA_DAILY_TASK_MESSAGE);
            // Either permission grants admin controls; without both, terminate and remind stay
            // hidden in updateView.
            if ((Permission.askPermission("task_manage:task_tracking:edit") || Permission.askPermission("RBAC_OP_ADMIN_PERMISSION"))) {
                isForAdmin = true;
            } else {
                isForAdmin = false;
            }
            isHideButton = intent.getBooleanExtra(HIDE_BUTTON, false);
            mPageState = intent.getIntExtra(PAGE_STATE, 3);
            String taskId = intent.getStringExtra(EXTRA_DAILY_TASK_ID);
            mIsSelectiveCheck = intent.getBooleanExtra(EXTRA_SELECTIVE_CHECK, false);
            isSpotCheckHistory = intent.getBooleanExtra(EXTRA_SELECTIVE_CHECK_HISTORY, false);
            // Spot-check history always means read-only, whatever the HIDE_BUTTON extra says.
            if (isSpotCheckHistory) {
                isHideButton = true;
            }
            if (isHideButton) {
                mCheckBtn.setVisibility(View.GONE);
            }
            // Must exist before the query below and before any button click, since every action
            // goes through it.
            mFeedbackDetailChangePresenter = new FeedbackDetailChangePresenterImpl(this);
            // A parcelled task wins and is rendered directly without a query. Otherwise a message,
            // then a bare id, triggers a query. If none is present nothing is rendered.
            if (mDailyTask == null && mMessageModel != null) {
                mFeedbackDetailChangePresenter.query(mMessageModel.getTaskInstanceId(), mMessageModel.getType());

            } else if (mDailyTask == null && !TextUtils.isEmpty(taskId)) {
                //只传入任务id时按id查询详情
                mFeedbackDetailChangePresenter.query(taskId, -1);
            } else if (mDailyTask != null) {
                updateView(mDailyTask);
            }
            // Both receivers are registered only on this path and are unregistered in onDestroy.
            EventBus.registerReceiver(mTaskChangedReceiver, "event_task_info_changed");
            EventBus.registerReceiver(receiver);
        } else {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the H5 complaint page with data re-queries the current task with type -2
        // to refresh it.
        if (requestCode == Constants.REQUEST_CODE_H5_COMPLAIN
                && data != null) {
            //重新查询任务详情
            mFeedbackDetailChangePresenter.query(mDailyTask.getId(), -2);
        }
        // Every result, whatever its request code, is forwarded to both fragments so their own
        // requests are handled.
        for (Fragment f : mFragments) {
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
        // A true "result" from the termination screen updates the button text and colour, then
        // closes the page.
        if (requestCode == REQUEST_CODE && data != null) {
            boolean result = data.getBooleanExtra("result", false);
            if (result) {
                mTvTermination.setText(getString(R.string.transaction_have_termination));
                mTvTermination.setTextColor(getResources().getColor(R.color.transaction_color_999));
                finish();
            }
        }
    }

    /**
     * On destroy the player is only stopped; on a tab switch it is stopped and released.
     */
    private void stopAudioPlay(boolean isDestroy) {
        if (isDestroy) {
            AudioRecordPlayer.INSTANCE.stop();
        } else {
            AudioRecordPlayer.INSTANCE.stopAndRelease();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog first so it is not left attached to the closing window.
        hideLoading();
        if (mTaskChangedReceiver != null) {
            EventBus.unregisterReceiver(mTaskChangedReceiver);
        }
        if (receiver != null) {
            EventBus.unregisterReceiver(receiver);
        }
        if (mFeedbackDetailChangePresenter != null) {
            mFeedbackDetailChangePresenter.onDestroy();
        }
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
        // The offset listener is removed explicitly because the app bar holds a reference to it.
        if (mOnOffsetChangedListener != null) {
            mAppBarLayout.removeOnOffsetChangedListener(mOnOffsetChangedListener);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        stopAudioPlay(true);
        if (messagePresenter != null) {
            messagePresenter.onDestroy();
        }
        // Called last, after all listeners, subscriptions and presenters are released.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops any title speech started from the voice button when the page leaves the
        // foreground.
        TtsManagerManager.instance().stopSpeck();
        super.onPause();
    }

    private void addKeyboardListener() {
        mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Classifies the header: offset 0 is EXPANDED, an offset at least the total scroll
                // range is COLLAPSED, anything else is IDLE. With a range of 300 px, -120 gives
                // IDLE and -300 gives COLLAPSED.
                if (!isInputShow) {
                    if (verticalOffset == 0) {
                        if (mCurrentState != State.EXPANDED) {

                        }
                        mCurrentState = State.EXPANDED;
                    } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        if (mCurrentState != State.COLLAPSED) {

                        }
                        mCurrentState = State.COLLAPSED;
                    } else {
                        if (mCurrentState != State.IDLE) {

                        }
                        mCurrentState = State.IDLE;
                    }
                }
            }
        };
        // Kept in a field so onDestroy can remove it from the app bar.
        mAppBarLayout.addOnOffsetChangedListener(mOnOffsetChangedListener);
        // 监听键盘收起,调整顶部HEADER
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // When the keyboard closes, an expanded or partly scrolled header is expanded and
                // a collapsed one stays collapsed. isInputShow is set afterwards, so offset tracking
                // resumes only after that call.
                if (!isShow) {
                    switch (mCurrentState) {
                        case EXPANDED:
                        case IDLE:
                            mAppBarLayout.setExpanded(true, true);
                            break;
                        case COLLAPSED:
                            mAppBarLayout.setExpanded(false, true);
                            break;
                    }
                }
                isInputShow = isShow;
            }
        });

    }

    private void updateViewHide(DailyTask dailyTask) {
        // Read-only rendering: the audit button is always hidden here, and at the end the
        // re-arrange, terminate and remind buttons are hidden too.
        mCheckBtn.setVisibility(View.GONE);
        if (TextUtils.isEmpty(dailyTask.getTaskName())) {
            tvTaskName.setText("");
        } else {
            tvTaskName.setText(dailyTask.getTaskName());
        }
        if (TextUtils.isEmpty(dailyTask.getTransactionDesc())) {
            etvTaskDetail.setText("");
        } else {
            etvTaskDetail.setText(dailyTask.getTransactionDesc());
        }
        etvTaskDetail.setVisibility(View.GONE);
        if (dailyTask != null) {
            // Repair tasks show their media in the grid and a three-line introduction with
            // anomaly, submitter and phone, each after its label string.
            if (dailyTask.isForException()) {
                //来自报修的任务
                RepairInfo repairInfo = dailyTask.getRepairInfo();
                if (repairInfo != null) {
                    mRvRepair.setVisibility(View.VISIBLE);
                    mMediaAdapter.setDataList(repairInfo.getDentries());
                    StringBuilder builder = new StringBuilder();
                    builder.append(getString(R.string.transaction_repair_anomaly_pre))
                            .append(repairInfo.getAnomaly())
                            .append("\n")
                            .append(getString(R.string.transaction_repair_submit_pre))
                            .append(repairInfo.getSubmitterName())
                            .append("\n")
                            .append(getString(R.string.transaction_repair_phone_pre))
                            .append(repairInfo.getPhone());
                    mTvTaskeIntroduction.setText(builder.toString());
                } else {
                    mRvRepair.setVisibility(View.GONE);
                    mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
                }
            } else {
                mRvRepair.setVisibility(View.GONE);
                mTvTaskeIntroduction.setText(TextUtils.isEmpty(dailyTask.getTransactionDesc()) ? getString(R.string.transaction_introduction_hint)
                        : dailyTask.getTransactionDesc());
            }
            // Sets a first state label; the chain below then overrides its text and visibility
            // where one of its cases matches.
            CommonUtil.setStateTv(tvOverdue, dailyTask);

        } else {
            mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
        }
        long currentTime = System.currentTimeMillis();
        // Label chain: state 4 shows the termination text, or the overdue text for a shift task
        // with overdue 1. For state 0, overdue 0 and now inside the time window, a warning shows
        // only near the end. Otherwise overdue 1 or 2, then exception 1, pick the text.
        if (dailyTask.getState() == 4) {
            tvOverdue.setVisibility(View.VISIBLE);
            if (dailyTask.getWorkShift() && dailyTask.getIsOverdue() == 1) {
                tvOverdue.setText(R.string.transaction_over_do);
            } else {
                tvOverdue.setText(R.string.transaction_termination);
            }
        } else if (dailyTask.getState() == 0 && dailyTask.getIsOverdue() == 0
                && currentTime > dailyTask.getStartTime() && currentTime < dailyTask.getEndTime()) {
            // 15 * 60 * 1000 = 900,000 ms. A task ending in 10 minutes shows the imminent-overdue
            // text; one ending in 20 minutes keeps whatever the earlier code set.
            if (dailyTask.getEndTime() - currentTime < 15 * 60 * 1000) {
                tvOverdue.setVisibility(View.VISIBLE);
                tvOverdue.setText(getString(R.string.transaction_immediately_over_do));
            }
        } else if (dailyTask.getIsOverdue() == 1) {
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_over_do);
        } else if (dailyTask.getIsOverdue() == 2) {
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_over_do_cancle);
        } else if (dailyTask.getIsException() == 1) {
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_exception);
        }
        // Redo overrides any label chosen above, unless the task is an exception.
        if (dailyTask.getIsRedo() == 1 && dailyTask.getIsException() != 1) {
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_redo);
        }
        // The SOP block shows only when a transaction id exists, and its step name and link only
        // when a first step with a name exists.
        mSopView.setVisibility(TextUtils.isEmpty(dailyTask.getTransactionId()) ? View.GONE : View.VISIBLE);
        if (dailyTask.getSopStepOne() != null && !TextUtils.isEmpty(dailyTask.getSopStepOne().getStepName())) {
            mSopStepNameTv.setVisibility(View.VISIBLE);
            mSopTv.setVisibility(View.VISIBLE);
            mSopStepNameTv.setText(dailyTask.getSopStepOne().getStepName());
        } else {
            mSopStepNameTv.setVisibility(View.GONE);
            mSopTv.setVisibility(View.GONE);
        }
        tvTaskTime.setText(TimeUtil.getFormatTime(dailyTask.getStartTime(), dailyTask.getEndTime()));
        if (TextUtils.isEmpty(dailyTask.getExecutorName())) {
            tvTaskExecutor.setVisibility(View.GONE);
        } else {
            tvTaskExecutor.setVisibility(View.VISIBLE);
            tvTaskExecutor.setText(dailyTask.getExecutorName());
        }
        // Reads mDailyTask; every caller passes mDailyTask itself, so it is the same object as
        // dailyTask. Address "A" with location "B" gives "A B"; address only gives "A " with a
        // trailing space.
        if (TextUtils.isEmpty(mDailyTask.getAddress()) && TextUtils.isEmpty(mDailyTask.getLocation())) {
            tvTaskLocation.setText(getString(R.string.transaction_no_position));
        } else {
            StringBuilder position = new StringBuilder();
            if (!TextUtils.isEmpty(mDailyTask.getAddress())) {
                position.append(mDailyTask.getAddress() + " ");
            }
            if (!TextUtils.isEmpty(mDailyTask.getLocation())) {
                position.append(mDailyTask.getLocation());
            }
            tvTaskLocation.setText(position.toString());
        }
        tvTaskAmount.setText(String.valueOf(dailyTask.getWorkload()));
        // Falls back to the default priority string when the task has no priority level name.
        tvTaskState.setText(getString(R.string.transaction_label_priority, TextUtils.isEmpty(dailyTask.getPriorityLevelName()) ? getString(R.string.transaction_default_position) : dailyTask.getPriorityLevelName()));
        adjustToolbarHeight();
        mTvReArrange.setVisibility(View.GONE);
        mTvTermination.setVisibility(View.GONE);
        mTvPress.setVisibility(View.GONE);
    }

    private void updateView(DailyTask dailyTask) {
        //显示审核按钮条件：1、任务状态为审核中  2、进入页面是待办
        if (mPageState == 3 && dailyTask.getAuditState() == 1) {
            mCheckBtn.setVisibility(View.VISIBLE);
        } else {
            mCheckBtn.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(dailyTask.getTaskName())) {
            tvTaskName.setText("");
        } else {
            tvTaskName.setText(dailyTask.getTaskName());
        }
        if (TextUtils.isEmpty(dailyTask.getTransactionDesc())) {
            etvTaskDetail.setText("");

        } else {
            etvTaskDetail.setText(dailyTask.getTransactionDesc());
        }
        etvTaskDetail.setVisibility(View.GONE);
        if (dailyTask != null) {
            if (!TextUtils.isEmpty(dailyTask.getTransactionDesc())) {
                mTvTaskeIntroduction.setText(dailyTask.getTransactionDesc());
            } else {
                mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
            }
            CommonUtil.setStateTv(tvOverdue, dailyTask);
        } else {
            mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
        }
        // The introduction is shown as static text and does not respond to input.
        mTvTaskeIntroduction.setEnabled(false);
        // Custom tasks show their own icon and a pass or fail badge; other tasks show the
        // shift-transfer icon only for shift tasks and keep the custom icon's space with
        // INVISIBLE.
        if (dailyTask.isCustomized()) {
            ivCustomTask.setVisibility(View.VISIBLE);
            mTransFormTaskIv.setVisibility(View.GONE);
            if (dailyTask.getApproveState() == ApproveState.PASS) {
                ivCustomTaskState.setImageResource(R.drawable.transaction_custom_task_workload_pass);
                ivCustomTaskState.setVisibility(View.VISIBLE);
            } else if (dailyTask.getApproveState() == ApproveState.FAIL) {
                ivCustomTaskState.setImageResource(R.drawable.transaction_custom_task_workload_fail);
                ivCustomTaskState.setVisibility(View.VISIBLE);
            } else {
                ivCustomTaskState.setVisibility(View.GONE);
            }
        } else {
            if (dailyTask.getWorkShift()) {
                //已转班次任务
                mTransFormTaskIv.setVisibility(View.VISIBLE);
            } else {
                mTransFormTaskIv.setVisibility(View.GONE);
            }
            ivCustomTask.setVisibility(View.INVISIBLE);
            ivCustomTaskState.setVisibility(View.GONE);
        }
        long currentTime = System.currentTimeMillis();
        // Same state-label chain and 15-minute warning as updateViewHide.
        if (dailyTask.getState() == 4) {
            tvOverdue.setVisibility(View.VISIBLE);
            if (dailyTask.getWorkShift() && dailyTask.getIsOverdue() == 1) {
                tvOverdue.setText(R.string.transaction_over_do);
            } else {
                tvOverdue.setText(R.string.transaction_termination);
            }
        } else if (dailyTask.getState() == 0 && dailyTask.getIsOverdue() == 0
                && currentTime > dailyTask.getStartTime() && currentTime < dailyTask.getEndTime()) {
            if (dailyTask.getEndTime() - currentTime < 15 * 60 * 1000) {
                tvOverdue.setVisibility(View.VISIBLE);
                tvOverdue.setText(getString(R.string.transaction_immediately_over_do));
            }
        } else if (dailyTask.getIsOverdue() == 1) {
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_over_do);
        } else if (dailyTask.getIsOverdue() == 2) {
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_over_do_cancle);
        } else if (dailyTask.getIsException() == 1) {
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_exception);
        }
        if (dailyTask.getIsRedo() == 1 && dailyTask.getIsException() != 1) {
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(R.string.transaction_redo);
        }
        mSopView.setVisibility(TextUtils.isEmpty(dailyTask.getTransactionId()) ? View.GONE : View.VISIBLE);
        if (dailyTask.getSopStepOne() != null && !TextUtils.isEmpty(dailyTask.getSopStepOne().getStepName())) {
            mSopStepNameTv.setVisibility(View.VISIBLE);
            mSopTv.setVisibility(View.VISIBLE);
            mSopStepNameTv.setText(dailyTask.getSopStepOne().getStepName());
        } else {
            mSopTv.setVisibility(View.GONE);
            mSopStepNameTv.setVisibility(View.GONE);
        }
        tvTaskTime.setText(TimeUtil.getFormatTime(dailyTask.getStartTime(), dailyTask.getEndTime()));
        if (TextUtils.isEmpty(dailyTask.getExecutorName())) {
            tvTaskExecutor.setVisibility(View.GONE);
        } else {
            tvTaskExecutor.setVisibility(View.VISIBLE);
            tvTaskExecutor.setText(dailyTask.getExecutorName());
        }
        if (TextUtils.isEmpty(mDailyTask.getAddress()) && TextUtils.isEmpty(mDailyTask.getLocation())) {
            tvTaskLocation.setText(getString(R.string.transaction_no_position));
        } else {
            StringBuilder position = new StringBuilder();
            if (!TextUtils.isEmpty(mDailyTask.getAddress())) {
                position.append(mDailyTask.getAddress() + " ");
            }
            if (!TextUtils.isEmpty(mDailyTask.getLocation())) {
                position.append(mDailyTask.getLocation());
            }
            tvTaskLocation.setText(position.toString());
        }
        tvTaskAmount.setText(String.valueOf(dailyTask.getWorkload()));
        tvTaskState.setText(getString(R.string.transaction_label_priority, TextUtils.isEmpty(dailyTask.getPriorityLevelName()) ? getString(R.string.transaction_default_position) : dailyTask.getPriorityLevelName()));
        adjustToolbarHeight();
        // For admins, overdue or exception tasks only hide re-arrange. State 0 shows terminate and
        // remind. Example: a last reminder 40 minutes ago is 2,400,000 ms, under 3,600,000, so
        // remind is greyed and not clickable.
        if (isForAdmin
                && (mDailyTask.getIsOverdue() == 1
                || mDailyTask.getIsException() == 1)) {
            mTvReArrange.setVisibility(View.GONE);
        } else if (isForAdmin && mDailyTask.getState() == 0) {
            mTvTermination.setVisibility(View.VISIBLE);
            mTvPress.setVisibility(View.VISIBLE);
            if (System.currentTimeMillis() - mDailyTask.getLastReminderTime() > HASTEN_TASK_TIME) {
                mTvPress.setText(getString(R.string.transaction_task_log_10));
                mTvPress.setTextColor(Skin.getSkin(this).getSkinResources().getColor(R.color.navigation_title_rt_color));
                mTvPress.setClickable(true);
            } else {
                mTvPress.setText(getString(R.string.transaction_have_hasten));
                mTvPress.setTextColor(Skin.getSkin(this).getSkinResources().getColor(R.color.navigation_title_rt_pressed_color));
                mTvPress.setClickable(false);
            }
        }
        // All four custom-task controls are reset first, so at most one of them is shown after the
        // chain below.
        mTvCustomTaskDelete.setVisibility(View.GONE);
        mTvCustomTaskApply.setVisibility(View.GONE);
        mTvCustomTaskApplyCancel.setVisibility(View.GONE);
        mTvCustomTaskReApply.setVisibility(View.GONE);
        // For custom tasks, state 0 allows delete; otherwise the approve state picks apply, cancel
        // or re-apply. PASS shows none.
        if (mDailyTask.isCustomized()) {
            if (mDailyTask.getState() == 0) {
                mTvCustomTaskDelete.setVisibility(View.VISIBLE);
            } else if (mDailyTask.getApproveState() == ApproveState.WAIT_APPLY) {
                mTvCustomTaskApply.setVisibility(View.VISIBLE);
            } else if (mDailyTask.getApproveState() == ApproveState.WAIT_APPROVE) {
                mTvCustomTaskApplyCancel.setVisibility(View.VISIBLE);
            } else if (mDailyTask.getApproveState() == ApproveState.FAIL) {
                mTvCustomTaskReApply.setVisibility(View.VISIBLE);
            }
        }
        // Created lazily; clearing all messages for the task marks it as seen each time it is
        // rendered.
        if (messagePresenter == null) {
            messagePresenter = new MessagePresenter();
        }
        messagePresenter.deleteAllMessage(dailyTask);
    }

    public void showFeedbackHistoryListDialog(FeedbackListModel feedbackListModel) {
        // Builds the history dialog from the given feedback list and the current task; touching
        // outside dismisses it.
        FeedbackHistoryListDialog.Builder builder = new FeedbackHistoryListDialog.Builder(this, this, feedbackListModel, mDailyTask);
        FeedbackHistoryListDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void loading(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void showLoading() {
        // The dialog is built once per show cycle. Outside touches do not cancel it, but a back
        // press does, and that cancels the presenter's running request.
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

    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Nulled after dismiss so the next showLoading builds a fresh dialog.
            mLoadingDialog = null;
        }
    }

    @Override
    public void toast(int strRes) {
        ToastUtils.display(this, strRes);
    }

    @Override
    public void toast(String str) {
        ToastUtils.display(this, str);
    }

    @Override
    public void pressSuccess() {
        mTvPress.setText(getString(R.string.transaction_have_hasten));
        mTvPress.setTextColor(Skin.getSkin(this).getSkinResources().getColor(R.color.navigation_title_rt_pressed_color));
        mTvPress.setClickable(false);

    }

    /**
     * Required by the view interface; local query results are not used by this page.
     */
    @Override
    public void onQueryLocalSuccess(DailyTask dailyTask, int taskType) {

    }

    @Override
    public void onQueryLocalFail() {

    }

    @Override
    public void onQuerySuccess(DailyTask dailyTask, int taskType) {
        mDailyTask = dailyTask;
        mFeedbackDetailChangePresenter.updateLocalSql(mDailyTask);
        if (isHideButton) {
            updateViewHide(mDailyTask);
        } else {
            updateView(mDailyTask);
        }
        for (Fragment fragment : mFragments) {
            if (fragment instanceof TransactionAdminFeedbackFragment) {
                if (isHideButton) {
                    ((TransactionAdminFeedbackFragment) fragment).updateDailyTaskHide(mDailyTask, taskType, mIsSelectiveCheck, isSpotCheckHistory);
                } else {
                    ((TransactionAdminFeedbackFragment) fragment).updateDailyTask(mDailyTask, taskType, mIsSelectiveCheck);
                }

            }
            if (fragment instanceof TransactionExecutionLogFragment) {
                if (mDailyTask == null) {
                    //如果任务已经不存在，执行记录和执行人记录就不用赋值了
                    ((TransactionExecutionLogFragment) fragment).updateTaskLog(null, null, null);
                } else {
                    ((TransactionExecutionLogFragment) fragment).updateTaskLog(mDailyTask, mDailyTask.getTaskLog(), mDailyTask.getExecutorName());
                }
            }
        }
    }

    @Override
    public void onQueryFail() {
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

    @Override
    public void deleteCustomTask() {
        ToastUtils.display(this, R.string.transaction_workload_apply_delete_successful);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
        finish();
    }

    @Override
    public void workloadApplySuccess() {
        ToastUtils.display(this, R.string.transaction_workload_apply_successful);
        mDailyTask.setApproveState(ApproveState.WAIT_APPROVE);
        updateView(mDailyTask);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
    }

    @Override
    public void workloadCancelSuccess() {
        ToastUtils.display(this, R.string.transaction_workload_apply_cancel_successful);
        mDailyTask.setApproveState(ApproveState.WAIT_APPLY);
        updateView(mDailyTask);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Jumps to the log tab without animation; the page listener still updates the tabs and stops
     * audio.
     */
    public void goToLogTab() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button behaves like back, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Header positions tracked by the offset listener; IDLE covers any partly scrolled offset.
     */
    enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Exposes the page state from the intent, default 3, to other code.
     */
    public int getPageState() {
        return mPageState;
    }
}
