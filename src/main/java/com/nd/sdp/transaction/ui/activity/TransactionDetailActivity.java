/*
 * Shows one task's detail screen: a collapsible header with task facts and action buttons, over a
 * two-page pager holding a feedback fragment and an execution-log fragment. The task arrives in
 * one of three ways. It may come directly as a DailyTask extra. Otherwise it is resolved from a
 * MessageModel or TaskLog extra by the feedback presenter, which reports back through the IView
 * callbacks. Every path ends in updateView, which re-renders the header from mDailyTask and the
 * learn state, and then in pushes to both fragments. An EventBus receiver handles reload, revoke,
 * refresh, course-progress, finish and restart events. Static fields (foreground flag,
 * component-launch flag, weak instance reference) are shared by all instances.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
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
import com.nd.sdp.transaction.sdk.bean.OfflineTask;
import com.nd.sdp.transaction.sdk.bean.RepairInfo;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.sdk.bean.TransactionCourse;
import com.nd.sdp.transaction.sdk.bean.TransactionCourseProgress;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.OfflineTaskDao;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;
import com.nd.sdp.transaction.ui.activity.adapter.MediaAdapter;
import com.nd.sdp.transaction.ui.fragment.TransactionExecutionLogFragment;
import com.nd.sdp.transaction.ui.fragment.TransactionFeedbackFragment;
import com.nd.sdp.transaction.ui.presenter.IFeedbackDetailChangePresenter;
import com.nd.sdp.transaction.ui.presenter.MessagePresenter;
import com.nd.sdp.transaction.ui.presenter.impl.FeedbackDetailChangePresenterImpl;
import com.nd.sdp.transaction.ui.widget.ExpandableTextView;
import com.nd.sdp.transaction.ui.widget.TaskDetailTitleView;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.ui.widget.dialog.FeedbackHistoryListDialog;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.ContextUtil;
import com.nd.sdp.transaction.utils.KeyboardChangeListener;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.sdp.transaction.utils.TransactionConfigManager;
import com.nd.sdp.transaction.utils.TtsManagerManager;
import com.nd.sdp.transaction.utils.TtsUtil;
import com.nd.smartcan.appfactory.AppFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Acts as the click listener for every tappable header view and as the presenter's view. Results
 * of presenter requests come back through the IView methods further down rather than as return
 * values.
 */
public class TransactionDetailActivity extends BaseActivity implements View.OnClickListener,
        IFeedbackDetailChangePresenter.IView {
    private static final String TAG = TransactionDetailActivity.class.getName();
    /**
     * Intent extra keys. The start helpers write them, and initView and initData read them back.
     */
    public static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";
    public static final String EXTRA_DAILY_TASK_ID = "extra_daily_task_id";
    public static final String EXTRA_DAILY_TASK_LOG = "extra_daily_task_log";
    public static final String EXTRA_DAILY_TASK_MESSAGE = "EXTRA_DAILY_TASK_MESSAGE";
    public static final String EXTRA_IS_FOR_ADMIN = "extra_is_for_admin";
    public static final String EXTRA_IS_NEED_LEARN = "extra_is_need_learn";
    public static final String EXTRA_IS_FOR_AUDIT = "extra_is_for_audit";
    public static final String EXTRA_IS_HIDE_REVOKE = "extra_is_hide_revoke";
    /**
     * Set to true in onResume and false in onStop. Because it is static, it is shared by all
     * instances, and the last instance to stop clears it.
     */
    public static boolean isDetailForeground = false;// 是否当前界面在前台
    /**
     * Set only by startByCmp before launching. initData reads it to pick a remote query over a
     * local one. onQuerySuccess and onQueryFail reset it, so it affects a single launch.
     */
    private static boolean isStartByCmp = false;// 判断是否由插件打开activity
    /**
     * Full course progress. The configurable finish threshold defaults to this minus 10, that is
     * 90.
     */
    private static final int COUSE_FINISH_PROGRESS = 100;
    private boolean isForAudit;// 是否是从审批模块过来
    private boolean isHideRevoke;// 外部是否强制屏蔽撤回
    private ExpandableTextView etvTaskDetail;
    /**
     * Points at the most recently created instance, replaced in every onCreate. finishActivity can
     * therefore close that screen without holding a strong reference to it.
     */
    private static WeakReference<TransactionDetailActivity> sActivityRef;
    /**
     * Extra key that startToLogFragment writes with the value 1.
     */
    public static final String TO_LOG_PAGE = "TO_LOG_PAGE";

    private TextView tvTaskTime, tvTaskLocation, tvTaskState, tvTaskAmount,
            tvTaskExecutor, mTvOverdue;
    private MessagePresenter messagePresenter;

    /**
     * Finishes only the latest instance recorded in sActivityRef, and only if it has not been
     * collected yet. An older instance in the back stack is left open.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    /**
     * 启动任务详情页
     *
     * @param context
     * @param dailyTask
     * @param isHideRevoke
     */
    public static void start(Context context, DailyTask dailyTask, boolean isHideRevoke) {
        // NEW_TASK is added only when the context is not an Activity, because Android requires
        // that flag to start an activity from a non-activity context. isHideRevoke travels as a
        // boolean extra that initView reads with a false default.
        Intent starter = new Intent(context, TransactionDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        starter.putExtra(EXTRA_IS_HIDE_REVOKE, isHideRevoke);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    public static void start(Context context, DailyTask dailyTask) {
        // Unlike the other overload, this one adds no NEW_TASK flag, so it relies on being given
        // an Activity context.
        Intent starter = new Intent(context, TransactionDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        context.startActivity(starter);
    }

    public static void start(Context context, MessageModel messageModel) {
        // Only the message is passed. initData then resolves the task by its instance id through
        // the presenter, locally first.
        Intent starter = new Intent(context, TransactionDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK_MESSAGE, messageModel);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);

    }

    public static void start(Context context, TaskLog taskLog) {
        // initData follows the log to its associated redo or original task instance and queries
        // that.
        Intent starter = new Intent(context, TransactionDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK_LOG, taskLog);
        context.startActivity(starter);
    }

    public static void startByCmp(Context context, MessageModel messageModel) {
        // The static flag is set before the activity exists, so the new instance's initData
        // queries remotely and posts a list refresh instead of trying the local store first.
        isStartByCmp = true;
        Intent starter = new Intent(context, TransactionDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK_MESSAGE, messageModel);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    public static void startToLogFragment(Context context, MessageModel messageModel) {
        // Same as the message launch, plus the TO_LOG_PAGE marker with value 1.
        Intent starter = new Intent(context, TransactionDetailActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK_MESSAGE, messageModel);
        starter.putExtra(TO_LOG_PAGE, 1);
        context.startActivity(starter);
    }

    /**
     * The task currently shown. It stays null until the intent or a query supplies it. onResume
     * (from the database), onQuerySuccess and the revoke event replace it.
     */
    private DailyTask mDailyTask;
    private MessageModel mMessageModel;
    private boolean isForAdmin; //是督导还是随行
    /**
     * 限制网络加载loading
     **/
    private ProgressDialog mLoadingDialog;
    /**
     * Created in initData. Click handlers and the event receiver call it, so they depend on
     * onCreate having reached initData.
     */
    private IFeedbackDetailChangePresenter mFeedbackDetailChangePresenter;
    private RecyclerView mRvRepair;
    private TextView mTvTaskeIntroduction, mTvFlagRework;
    private ImageView mIvReworkFlag, mIvRemindSetting, mIvVoice;
    private View mException;
    private TransactionFeedbackFragment mFeedbackFragment;
    private TransactionExecutionLogFragment mLogFragment;
    /**
     * Order matters: index 0 is the feedback fragment and index 1 the log fragment. The tab
     * clicks, goToLogTab and the pager adapter all address pages by these indexes.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private MediaAdapter mMediaAdapter;
    private AppBarLayout mAppBarLayout;
    private TaskDetailTitleView mTakTitleView;

    private TextView mTvPress;
    private TextView mTvReArrange;
    private View mSopView;

    private View mSopDividerView;

    private TextView mSopStepNameTv;
    private TextView mSopTv;

    private ImageView mIvShortVideo;
    private RelativeLayout mRlLearnBtn;
    private TextView mTvLearnContent;
    private View mRlTaskLearn;
    /**
     * Course state from the presenter: 0, 1 or 2, as labelled in updateView. It decides the
     * short-video button and the learn banner.
     */
    private int mLearnState = 0;
    /**
     * An empty value means no course is known. startTaskLearn refuses an empty id, and both the
     * refresh-detail event and the learn-state failure reset it to empty.
     */
    private String mCourseId = "";

    // 黑天鹅操作
    private ImageView mTvCustomTaskDelete;
    private TextView mTvCustomTaskApply;
    private TextView mTvCustomTaskApplyCancel;
    private TextView mTvCustomTaskReApply;

    // 任务转派
    private View mTransferOrderView;

    /**
     * Subscription from opening the SOP page. Any earlier one is unsubscribed before a new one is
     * stored, and again in onDestroy.
     */
    private Subscription subscription;

    /**
     * App bar position as last seen while the soft keyboard was hidden. The keyboard listener
     * restores it after the keyboard closes.
     */
    enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms, one hour. The reminder button is enabled only when the
     * last reminder is older than this.
     */
    private static final long HASTEN_TASK_TIME = 1 * 60 * 60 * 1000;
    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * While true, app bar offset changes are ignored. This keeps the state recorded before the
     * keyboard opened.
     */
    private boolean isInputShow;
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TaskLog mTaskLog;


    /**
     * Order is required. initView fills mFragments, which the adapter reads. setupTab needs
     * mViewPager. initData comes last because it may call updateView, which needs the bound views.
     * The instance counter increment is matched by a decrement in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_transaction_detail);
        Constants.DetailActivityInstanceCul++;
        sActivityRef = new WeakReference<>(this);
        initView();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        addKeyboardListener();
        setupTab();
        initData();
    }

    /**
     * Wires the two tab headers to the pager and slides the indicator view as pages scroll.
     */
    private void setupTab() {
        final View tabIndicator = findViewById(R.id.tab_indicator);
        final int tabLogWidth = getResources().getDimensionPixelOffset(R.dimen.transaction_tab_log_width);
        final int padding = getResources().getDimensionPixelOffset(R.dimen.transaction_tab_padding);

        final View tabLeft = findViewById(R.id.tab_left);
        final View tabRight = findViewById(R.id.tab_right);

        // Starts with the left tab selected, matching the pager's initial page 0.
        tabLeft.setSelected(true);
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);

        final int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero pixel offset means the pager is at rest, so the indicator is left alone.
                // onPageSelected passes a non-zero value to force the final position.
                if (positionOffsetPixels == 0) {
                    return;
                }

                // Indicator shift = scrolled pixels minus (tab width + 2 × padding) × fraction.
                // Example: tab width 200 and padding 20 give a span of 240. Halfway across a
                // 1080-pixel page this is 540 − 240 × 0.5 = 420. Negative results are clamped to
                // 0.
                float x = positionOffsetPixels - (tabLogWidth + padding + padding) * positionOffset;
                if (x < 0) {
                    x = 0;
                }

                tabIndicator.setTranslationX(x);
            }

            @Override
            public void onPageSelected(int position) {
                EventAspect.triggerEvent("TFC_task_detail_feedback_histroy_change", "任务反馈与执行记录切换");
                boolean isLeftSelected = position == 0;
                tabLeft.setSelected(isLeftSelected);
                tabRight.setSelected(!isLeftSelected);
                // Synthetic scroll to settle the indicator. For page 0 it passes 1 px at fraction
                // 1.0, so 1 − span is negative and clamps to 0. For page 1 it passes the screen
                // width, so the indicator lands at screenWidth − span.
                onPageScrolled(position, 1.0f, position == 0 ? 1 : mScreenWidth);
                // Passing false takes the stopAndRelease path of stopAudioPlay, so playback from
                // one page does not continue on the other.
                stopAudioPlay(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The task-related branches read mDailyTask directly, so they
        // expect a task to have been loaded.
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
            // Cancels any SOP navigation still in flight, so only one is outstanding at a time.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // Passes an empty transaction id when no task is loaded yet.
            subscription = CommonUtil.goPageToSopActivity(this, mDailyTask != null ? mDailyTask.getTransactionId() : "");
        } else if (id == R.id.iv_remind_setting) {
            EventAspect.triggerEvent("TFC_task_detail_set_remind", "设置提醒");
            TaskRemindActivity.start(TransactionDetailActivity.this, mDailyTask);
        } else if (id == R.id.rl_title) {
            // Double tap on the title: the first tap only records the time, and a second tap
            // within 2000 ms expands the app bar. Example: with mExitTime at 0 the first tap is
            // always just recorded, and a second tap 1500 ms later expands.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
            } else {
                mAppBarLayout.setExpanded(true);
            }
        } else if (id == R.id.tv_press) {
            EventAspect.triggerEvent("催办", "催办");
            mFeedbackDetailChangePresenter.reminder(mDailyTask);
        } else if (id == R.id.tv_re_arrange) {
            EventAspect.triggerEvent("TFC_task_detail_resend", "重发");
            TaskReArrangeActivity.start(this, mDailyTask);
        } else if (id == R.id.tv_custom_task_workload_delete) {
            EventAspect.triggerEvent("TFC_task_detail_delete", "删除");
            mFeedbackDetailChangePresenter.deleteCustomTask(mDailyTask.getId());
        } else if (id == R.id.tv_custom_task_workload_apply || id == R.id.tv_custom_task_workload_re_apply) {
            mFeedbackDetailChangePresenter.postWorkloadApply(mDailyTask.getId());
        } else if (id == R.id.tv_custom_task_workload_apply_cancel) {
            mFeedbackDetailChangePresenter.cancelWorkloadApply(mDailyTask.getId());
        } else if (id == R.id.iv_exception) {
            ExceptionActivity.start(this, mDailyTask);
        } else if (id == R.id.iv_short_video) {
            startTaskLearn(mCourseId);
        } else if (id == R.id.iv_transfer_order) {
            TransformMemberActivity.start(this, mDailyTask.getGroupId(), mDailyTask.getId(), mDailyTask.getTaskName());
        } else if (id == R.id.iv_voice) {
            EventAspect.triggerEvent("TFC_tts_play_title_feedback", "执行者_语音播放_标题");
            TtsUtil.playTtsTitle(TransactionDetailActivity.this, mIvVoice, mDailyTask);
        } else if (id == R.id.rl_title_task_learn) {
            startTaskLearn(mCourseId);
        }
    }

    /**
     * Opens the course page of the learning component with the course id appended to the URL as
     * is. An empty id shows a data-error toast and nothing is opened.
     */
    private void startTaskLearn(String courseId) {
        if (TextUtils.isEmpty(courseId)) {
            toast(R.string.transaction_data_error);
            return;
        }
        EventAspect.triggerEvent("TFC_transaction_course_enter", "点击进入应知应会课程");
        String url = "cmp://com.nd.sdp.component.elearning-businesscourse/course?course_id=";
        url += courseId;
        // Navigation goes through the plugin context from ContextUtil rather than this activity.
        AppFactory.instance().goPage(ContextUtil.INSTANCE.getPluginContext(), url);
    }

    /**
     * Binds header views, registers this activity as their click listener, reads the launch
     * extras, and creates the two page fragments in their fixed order.
     */
    private void initView() {
        initToolbar();

        mIvReworkFlag = (ImageView) findViewById(R.id.transaction_iv_rework_flag);
        mTvFlagRework = (TextView) findViewById(R.id.tv_flag_rework);
        mIvVoice = (ImageView) findViewById(R.id.iv_voice);
        mTakTitleView = (TaskDetailTitleView) findViewById(R.id.title_view);
        mRlTaskLearn = findViewById(R.id.rl_title_task_learn);
        // Hidden until a learn state of 1 or 2 arrives. mRlLearnBtn below is looked up by the same
        // id, so both fields refer to this view.
        mRlTaskLearn.setVisibility(View.GONE);
        mTvLearnContent = (TextView) findViewById(R.id.tv_learn_content);
        mRlLearnBtn = (RelativeLayout) findViewById(R.id.rl_title_task_learn);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        tvTaskExecutor = (TextView) findViewById(R.id.tv_executor);
        etvTaskDetail = (ExpandableTextView) findViewById(R.id.etv_task_detail);
        tvTaskTime = (TextView) findViewById(R.id.tv_task_time);
        tvTaskLocation = (TextView) findViewById(R.id.tv_task_location);
        tvTaskState = (TextView) findViewById(R.id.tv_task_state);
        tvTaskAmount = (TextView) findViewById(R.id.tv_task_amount);
        mSopStepNameTv = (TextView) findViewById(R.id.tv_sop_step_name);
        mTvOverdue = (TextView) findViewById(R.id.tv_overdue);
        mSopTv = (TextView) findViewById(R.id.tv_sop);
        mTvPress = (TextView) findViewById(R.id.tv_press);
        mTvPress.setOnClickListener(this);
        mTvReArrange = (TextView) findViewById(R.id.tv_re_arrange);
        mTvReArrange.setOnClickListener(this);
        mSopView = findViewById(R.id.rl_sop);
        mSopDividerView = findViewById(R.id.v_divider);
        mTvTaskeIntroduction = (TextView) findViewById(R.id.tv_task_introduction);
        mRvRepair = (RecyclerView) findViewById(R.id.rvRepair);
        // A three-column grid of repair media. Nested scrolling is off, so it moves with the
        // surrounding scrolling content instead of scrolling on its own.
        mRvRepair.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRvRepair.setLayoutManager(manager);
        mRvRepair.setNestedScrollingEnabled(false);
        mMediaAdapter = new MediaAdapter(this);
        mRvRepair.setAdapter(mMediaAdapter);

        findViewById(R.id.rl_title).setOnClickListener(this);
        mSopTv.setOnClickListener(this);
        mIvRemindSetting = (ImageView) findViewById(R.id.iv_remind_setting);
        mIvRemindSetting.setOnClickListener(this);
        mException = findViewById(R.id.iv_exception);
        mException.setOnClickListener(this);
        mIvShortVideo = (ImageView) findViewById(R.id.iv_short_video);
        mIvShortVideo.setOnClickListener(this);
        mTransferOrderView = findViewById(R.id.iv_transfer_order);
        mTransferOrderView.setOnClickListener(this);

        Intent intent = getIntent();
        // Either parcelable may be absent. Missing boolean extras default to false, which means
        // executor view, not from audit, and revoke not hidden.
        mDailyTask = intent.getParcelableExtra(EXTRA_DAILY_TASK);
        mMessageModel = intent.getParcelableExtra(EXTRA_DAILY_TASK_MESSAGE);
        isForAdmin = intent.getBooleanExtra(EXTRA_IS_FOR_ADMIN, false);
        isForAudit = intent.getBooleanExtra(EXTRA_IS_FOR_AUDIT, false);
        isHideRevoke = intent.getBooleanExtra(EXTRA_IS_HIDE_REVOKE, false);
        mFeedbackFragment = new TransactionFeedbackFragment();
        mFragments.add(mFeedbackFragment);
        mLogFragment = new TransactionExecutionLogFragment();
        // Fragments are created fresh here and kept in mFragments. The adapter hands out these
        // same instances.
        mFragments.add(mLogFragment);
        // 黑天鹅操作
        mTvCustomTaskDelete = (ImageView) findViewById(R.id.tv_custom_task_workload_delete);
        mTvCustomTaskApply = (TextView) findViewById(R.id.tv_custom_task_workload_apply);
        mTvCustomTaskApplyCancel = (TextView) findViewById(R.id.tv_custom_task_workload_apply_cancel);
        mTvCustomTaskReApply = (TextView) findViewById(R.id.tv_custom_task_workload_re_apply);

        mTvCustomTaskDelete.setOnClickListener(this);
        mTvCustomTaskApply.setOnClickListener(this);
        mTvCustomTaskApplyCancel.setOnClickListener(this);
        mTvCustomTaskReApply.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mRlLearnBtn.setOnClickListener(this);

    }

    /**
     * Picks the data source in order. A message is used only when there is no task, then the task
     * itself, then a task log. The event receiver is registered in every case.
     */
    private void initData() {
        mTaskLog = getIntent().getParcelableExtra(EXTRA_DAILY_TASK_LOG);
        mFeedbackDetailChangePresenter = new FeedbackDetailChangePresenterImpl(TransactionDetailActivity.this);
        if (mDailyTask == null && mMessageModel != null) {
            // On a component launch it asks the list to refresh and queries remotely. Otherwise it
            // tries the local store, and onQueryLocalFail falls back to the remote query.
            if (isStartByCmp) {
                EventBus.postEvent("event_refresh_list");
                mFeedbackDetailChangePresenter.query(mMessageModel.getTaskInstanceId(), mMessageModel.getType());
            } else {
                mFeedbackDetailChangePresenter.queryLocal(mMessageModel.getTaskInstanceId(), mMessageModel.getType());
            }
        } else if (mDailyTask != null) {
            // The learn state is fetched only for a task with a transaction id, executed by the
            // current user, and whose state is not 1. The learn callbacks then call updateView.
            // Any other task is rendered at once.
            if (!TextUtils.isEmpty(mDailyTask.getTransactionId())
                    && (!TextUtils.isEmpty(mDailyTask.getExecutorId()))
                    && mDailyTask.getExecutorId().equals("" + CommonUtil.getCurrentUserId())
                    && mDailyTask.getState() != 1) {
                mFeedbackDetailChangePresenter.queryTaskLearnState(mDailyTask.getTransactionId());
            } else {
                updateView(mDailyTask);
            }
        } else if (mTaskLog != null) {
            if (mTaskLog.getData() != null) {
                String associatedTaskId = "";
                // Log type 39 leads to the redo instance and type 40 to the original instance,
                // queried with type -2. For any other type, or an empty id, no query is made and
                // the header stays unfilled.
                if (mTaskLog.getType() == 39) {
                    associatedTaskId = mTaskLog.getData().getRedoTaskInstanceId();
                } else if (mTaskLog.getType() == 40) {
                    associatedTaskId = mTaskLog.getData().getOriginalTaskInstanceId();
                }
                if (!TextUtils.isEmpty(associatedTaskId)) {
                    mFeedbackDetailChangePresenter.query(associatedTaskId, -2);
                }
            }
        } else if (mDailyTask != null) {
            updateView(mDailyTask);
        }
        // Unregistered in onDestroy.
        EventBus.registerReceiver(mTaskChangedReceiver);
    }

    public void showFeedbackHistoryListDialog(FeedbackListModel feedbackListModel) {
        // The builder receives this activity twice, as context and as a second argument, along
        // with the current task.
        FeedbackHistoryListDialog.Builder builder = new FeedbackHistoryListDialog.Builder(this, this, feedbackListModel, mDailyTask);
        FeedbackHistoryListDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showOverDoDialog(DailyTask dailyTask) {
        //过期则弹出过期提示框
        if (dailyTask.getIsOverdue() == 1 && dailyTask.getState() == 0 && !dailyTask.isForChecker()) {
            MaterialDialog dialog = new MaterialDialog.Builder(TransactionDetailActivity.this)
                    .positiveText(R.string.transaction_confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .negativeText(R.string.transaction_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            TransactionDetailActivity.this.finish();
                            OverdueDetailActivity.start(TransactionDetailActivity.this, mDailyTask);
                        }
                    })
                    .content(R.string.transaction_continue_complete_the_task)
                    .build();
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A complaint result with data shows a success toast and posts three refresh events. It
        // then re-queries the task with type -1, so mDailyTask must be set.
        if ((requestCode == Constants.REQUEST_CODE_H5_COMPLAIN) && data != null) {
            ToastUtils.display(TransactionDetailActivity.this, R.string.transaction_complain_submit_success);
            EventBus.postEvent("event_refresh_list");
            EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
            EventBus.postEvent("event_refresh_my_complain");
            mFeedbackDetailChangePresenter.query(mDailyTask.getId(), -1);//提交成功后获取一次任务详情
        }
        // Every result is forwarded to both page fragments, whichever of them started the request.
        for (Fragment f : mFragments) {
            if (f != null){
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
        // An OK result for request code 702 closes this screen.
        if (resultCode == RESULT_OK && requestCode == 702) {
            finish();
        }
    }

    /**
     * The feedback fragment gets the back key first. If its onBackPressed returns true, the key is
     * consumed here.
     */
    @Override
    public void onBackPressed() {
        if (mFragments != null) {
            for (Fragment fragment : mFragments) {
                if (fragment instanceof TransactionFeedbackFragment) {
                    if (((TransactionFeedbackFragment) fragment).onBackPressed()) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * On destroy only stop() is called. When switching pages stopAndRelease() is used instead.
     */
    private void stopAudioPlay(boolean isDestroy) {
        if (isDestroy) {
            AudioRecordPlayer.INSTANCE.stop();
        } else {
            AudioRecordPlayer.INSTANCE.stopAndRelease();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDetailForeground = true;
        // Reloads the task from the local database by id on every resume, including the first one
        // after onCreate. Nothing changes when the row is missing, so an intent-only task keeps
        // its extras.
        if (mDailyTask != null && !TextUtils.isEmpty(mDailyTask.getId())) {
            DailyTask temp = DailyTaskDao.getInstance().queryForId(mDailyTask.getId());
            if (temp != null) {
                mDailyTask = temp;
                updateView(mDailyTask);
                //交接流程
                judgeOfflineUploadState(mDailyTask);
            }
        }
    }

    @Override
    protected void onStop() {
        isDetailForeground = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Stops any text-to-speech before the screen leaves the foreground.
        TtsManagerManager.instance().stopSpeck();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog first so it is not left attached to a destroyed window. The
        // steps after it undo what onCreate, initData, addKeyboardListener and the click handlers
        // set up.
        hideLoading();
        Constants.DetailActivityInstanceCul--;
        if (mTaskChangedReceiver != null) {
            EventBus.unregisterReceiver(mTaskChangedReceiver);
        }
        if (mFeedbackDetailChangePresenter != null) {
            mFeedbackDetailChangePresenter.onDestroy();
        }
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
        // mAppBarLayout is used without its own check; it is set in initView, which always runs
        // before the listener is created.
        if (mOnOffsetChangedListener != null) {
            mAppBarLayout.removeOnOffsetChangedListener(mOnOffsetChangedListener);
        }
        if (subscription != null && (!subscription.isUnsubscribed())) {
            subscription.unsubscribe();
        }
        stopAudioPlay(true);
        if (messagePresenter != null) {
            messagePresenter.onDestroy();
        }
        super.onDestroy();

    }

    private void addKeyboardListener() {
        // Records the bar state from its offset only while the keyboard is hidden. The keyboard
        // listener below uses that state to put the bar back.
        mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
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
        mAppBarLayout.addOnOffsetChangedListener(mOnOffsetChangedListener);

        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // On keyboard hide, a collapsed bar is collapsed again with animation, and
                // expanded or idle bars are expanded. isInputShow is updated only after this
                // switch.
                if (!isShow) {
                    switch (mCurrentState) {
                        case COLLAPSED:
                            mAppBarLayout.setExpanded(false, true);
                            break;
                        case EXPANDED:
                            mAppBarLayout.setExpanded(true, true);
                            break;
                        case IDLE:
                            mAppBarLayout.setExpanded(true, true);
                            break;
                        default:
                            // do nothings
                            break;
                    }
                }
                isInputShow = isShow;
            }
        });
    }

    /**
     * Shows the rework label when any log entry has type 40. Nothing here hides it again, so once
     * shown it stays visible for this instance.
     */
    private void updateReworkFlag(DailyTask dailyTask) {
        if (dailyTask != null) {
            List<TaskLog> taskLogList = dailyTask.getTaskLog();
            if (taskLogList != null) {
                for (TaskLog taskLog : taskLogList) {
                    if (taskLog.getType() == 40) {
                        mTvFlagRework.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The single header renderer. Every caller passes mDailyTask, and parts of the body read the
     * field directly, so argument and field must be the same task. Per-role buttons are first
     * hidden and then re-shown, so repeated calls leave nothing stale.
     */
    private void updateView(DailyTask dailyTask) {
        updateReworkFlag(dailyTask);
        mTakTitleView.bindData(dailyTask);
        if (TextUtils.isEmpty(dailyTask.getTransactionDesc())) {
            etvTaskDetail.setText(getString(R.string.transaction_introduction_hint));
        } else {
            etvTaskDetail.setText(dailyTask.getTransactionDesc());
        }
        // The expandable description is filled but always hidden. mTvTaskeIntroduction below
        // carries the visible text.
        etvTaskDetail.setVisibility(View.GONE);

        if (dailyTask != null) {
            // Exception tasks show repair media and a three-line text of anomaly, submitter and
            // phone. Without repair info they fall back to the hint text.
            if (dailyTask.isForException()) {//如果是异常,显示异常信息
                RepairInfo repairInfo = dailyTask.getRepairInfo();
                if (repairInfo != null) {
                    mRvRepair.setVisibility(View.VISIBLE);
                    mMediaAdapter.setDataList(repairInfo.getDentries());
                    String mStringBuffer = getString(R.string.transaction_repair_anomaly_pre) + repairInfo.getAnomaly() + "\n" +
                            getString(R.string.transaction_repair_submit_pre) + repairInfo.getSubmitterName() + "\n" +
                            getString(R.string.transaction_repair_phone_pre) + repairInfo.getPhone();
                    mTvTaskeIntroduction.setText(mStringBuffer);
                } else {
                    mRvRepair.setVisibility(View.GONE);
                    mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
                }
            } else {
                mRvRepair.setVisibility(View.GONE);
                mTvTaskeIntroduction.setText(TextUtils.isEmpty(dailyTask.getTransactionDesc()) ? getString(R.string.transaction_introduction_hint)
                        : dailyTask.getTransactionDesc());
            }
            CommonUtil.setStateTv(mTvOverdue, dailyTask);
        } else {
            mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
        }

        // The SOP area needs a transaction id. Its step-name row, divider and "view all" link
        // appear only when the first SOP step has a name.
        mSopView.setVisibility(TextUtils.isEmpty(dailyTask.getTransactionId()) ? View.GONE : View.VISIBLE);
        if (dailyTask.getSopStepOne() != null && !TextUtils.isEmpty(dailyTask.getSopStepOne().getStepName())) {
            mSopDividerView.setVisibility(View.VISIBLE);
            mSopStepNameTv.setVisibility(View.VISIBLE);
            mSopTv.setVisibility(View.VISIBLE);
            mSopStepNameTv.setText(dailyTask.getSopStepOne().getStepName());
        } else {
            mSopDividerView.setVisibility(View.GONE);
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

        // Location text is the address, a space, then the location. Example: address "A" and
        // location "B" give "A B", and only one present gives just that one. With neither, a
        // no-position string is shown.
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

        // A missing priority name is replaced by the default-position string inside the label
        // format.
        tvTaskState.setText(getString(R.string.transaction_label_priority, TextUtils.isEmpty(dailyTask.getPriorityLevelName()) ? getString(R.string.transaction_default_position) : dailyTask.getPriorityLevelName()));

        adjustToolbarHeight();

        // All three buttons are hidden first, and the rules below turn at most one of them back
        // on.
        mTvReArrange.setVisibility(View.GONE);
        mTvPress.setVisibility(View.GONE);
        mIvRemindSetting.setVisibility(View.GONE);

        // Admin viewing a pending task gets the reminder button. Example: last reminder 30 minutes
        // ago gives 1,800,000 < 3,600,000, so it shows the already-hastened text, dims the colour
        // and is not clickable.
        if (isForAdmin && mDailyTask.getState() == 0) {//未完成，显示催办按钮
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
        } else if ((!isForAdmin)
                && (dailyTask.getState() == 0) && !mDailyTask.isCustomized()
                && System.currentTimeMillis() < dailyTask.getStartTime()) {
            mIvRemindSetting.setVisibility(View.VISIBLE);
        }

        // The transfer entry appears only for an executor of a pending, non-exception,
        // non-overdue, non-customized task. The exception entry is hidden on both branches.
        if ((!isForAdmin)
                && (dailyTask.getState() == 0)
                && (dailyTask.getIsException() == 0) && (dailyTask.getIsOverdue() == 0) && !mDailyTask.isCustomized()) {
            mException.setVisibility(View.GONE);
            mTransferOrderView.setVisibility(View.VISIBLE);
        } else {
            mTransferOrderView.setVisibility(View.GONE);
            mException.setVisibility(View.GONE);
        }

        // Short video button: state 0 shows it only when a course id is known, and state 1 always
        // shows it. State 2 shows it only when the task is marked for redo (1); otherwise its
        // visibility is left unchanged.
        if (mLearnState == 0) {//未学过
            if (TextUtils.isEmpty(mCourseId)) {
                mIvShortVideo.setVisibility(View.GONE);
            } else {
                mIvShortVideo.setVisibility(View.VISIBLE);
            }
        } else if (mLearnState == 1) {//学过但未完成
            mException.setVisibility(View.GONE);
            mIvShortVideo.setVisibility(View.VISIBLE);
        } else if (mLearnState == 2) {//通过但不可重学
            if (mDailyTask.getIsRedo() == 1) {//需要重学
                mException.setVisibility(View.GONE);
                mIvShortVideo.setVisibility(View.VISIBLE);
            }
        }

        // Customized-task actions are reset, then at most one is shown, and only when not opened
        // from audit. A pending task gets delete; otherwise the approve state picks apply,
        // cancel-apply or re-apply.
        mTvCustomTaskDelete.setVisibility(View.GONE);
        mTvCustomTaskApply.setVisibility(View.GONE);
        mTvCustomTaskApplyCancel.setVisibility(View.GONE);
        mTvCustomTaskReApply.setVisibility(View.GONE);

        if (mDailyTask.isCustomized() && !isForAudit) {// 黑天鹅任务，显示对应的操作
            if (mDailyTask.getState() == 0) {// 待办
                mTvCustomTaskDelete.setVisibility(View.VISIBLE);
            } else if (mDailyTask.getApproveState() == ApproveState.WAIT_APPLY) {// 未申请
                mTvCustomTaskApply.setVisibility(View.VISIBLE);
            } else if (mDailyTask.getApproveState() == ApproveState.WAIT_APPROVE) {// 审批中
                mTvCustomTaskApplyCancel.setVisibility(View.VISIBLE);
            } else if (mDailyTask.getApproveState() == ApproveState.FAIL) {// 审批失败
                mTvCustomTaskReApply.setVisibility(View.VISIBLE);
            }
        }
        // Created on first render. Each render asks it to delete all messages for this task.
        if (messagePresenter == null) {
            messagePresenter = new MessagePresenter();
        }
        messagePresenter.deleteAllMessage(dailyTask);
    }

    private EventReceiver mTaskChangedReceiver = new EventReceiver<Object>() {

        @Override
        public void onEvent(String event, Object object) {
            switch (event) {
                case "event_task_info_changed":
                    final MessageModel messageModel = (MessageModel) object;
                    // Reacts only to a change of the task on screen. It offers a reload dialog
                    // whose confirm deletes the message, posts list and message refreshes, and
                    // re-queries with type -1.
                    if (messageModel != null && mDailyTask != null && messageModel.getTaskInstanceId().equals(mDailyTask.getId())) {
                        MaterialDialog dialog = new MaterialDialog.Builder(TransactionDetailActivity.this).content(R.string.transaction_feedback_confim_to_reload).positiveText(R.string.transaction_refresh).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                if (messagePresenter == null) {
                                    messagePresenter = new MessagePresenter();
                                }
                                messagePresenter.deleteMessage(messageModel, false, TransactionDetailActivity.this, null);
                                if(messageModel != null) {
                                    EventBus.postEvent("event_msg_refresh");
                                    EventBus.postEvent("event_refresh_list");
                                    mFeedbackDetailChangePresenter.query(messageModel.getTaskInstanceId(), -1);
                                }
                            }
                        }).build();
                        dialog.show();
                    }
                    break;
                case "event_revoke_success":
                    // The revoked task carried by the event replaces the current one and is
                    // re-rendered.
                    if (object instanceof DailyTask) {
                        mDailyTask = (DailyTask) object;
                        updateView(mDailyTask);
                    }
                    break;
                case "event_refresh_detail":
                    // Clearing the course id first means the learn state is derived again from the
                    // fresh query.
                    mCourseId = "";
                    if (mDailyTask != null) {
                        mFeedbackDetailChangePresenter.query(mDailyTask.getId(), -1);
                    }
                    break;
                case "event_bus_business_course_progress":
                    if (object instanceof TransactionCourseProgress) {
                        // The finish threshold comes from component configuration and defaults to
                        // 90. It is read on every progress event, so a changed value applies to
                        // the next one.
                        int finishProgress = TransactionConfigManager.getInstance().getComPropertyInt("com.nd.sdp.component.transaction-flow", "transaction_course_finish_progress", COUSE_FINISH_PROGRESS - 10);
                        TransactionCourseProgress transactionCourseProgress = (TransactionCourseProgress) object;
                        // Acts only when the event's course matches the course shown and the task
                        // has a transaction id. mDailyTask is read here without a null check.
                        if (transactionCourseProgress != null && !TextUtils.isEmpty(mCourseId)
                                && !TextUtils.isEmpty(transactionCourseProgress.getCourseId())
                                && !TextUtils.isEmpty(mDailyTask.getTransactionId())
                                && mCourseId.equals(transactionCourseProgress.getCourseId())) {// 收到课程库课程完成的消息
                            // Finished means above the threshold and at most 100, or exactly 100.
                            // Example with threshold 90: 95 posts the learn state, while 90 or 60
                            // show the unfinished dialog. Both outcomes apply only when the learn
                            // state is 1 or 2.
                            if ((transactionCourseProgress.getProgress() > finishProgress && transactionCourseProgress.getProgress() <= COUSE_FINISH_PROGRESS)
                                    || transactionCourseProgress.getProgress() == COUSE_FINISH_PROGRESS) {
                                EventAspect.triggerEvent("TFC_transaction_course_finish", "完成应知应会课程学习");
                                if (mLearnState == 1 || mLearnState == 2) {
                                    mFeedbackDetailChangePresenter.postTaskLearnState(mDailyTask.getTransactionId());
                                }
                            } else {
                                if (mLearnState == 1 || mLearnState == 2) {
                                    showCourseUnFinishDialog(transactionCourseProgress.getCourseId());
                                }
                            }
                        }
                    }
                    break;
                case "event_finish_detail":
                    // Goes through the static reference, so it finishes the most recently created
                    // detail screen, which need not be the instance that received the event.
                    finishActivity();
                    break;
                case "event_restart_detail":
                    if (object instanceof String) {
                        // The payload is a JSON string parsed into a DailyTask. Only its id is
                        // used, for a local query with type 8.
                        String jsonStr = (String) object;
                        DailyTask task = JSON.parseObject(jsonStr, DailyTask.class);
                        if (task != null && !TextUtils.isEmpty(task.getId())) {
                            mFeedbackDetailChangePresenter.queryLocal(task.getId(), 8);
                        }
                    }
                    break;

            }
        }
    };

    @Override
    public void loading(boolean isShow) {
        if (isShow) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void showLoading() {
        // The dialog is built lazily. It cannot be closed by touching outside, and cancelling it
        // with back cancels the presenter's pending request.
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
            // Setting the field to null makes the next showLoading build a new dialog.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

    }


    @Override
    public void toast(int resId) {
        ToastUtils.display(TransactionDetailActivity.this, resId);
    }

    @Override
    public void toast(String message) {
        ToastUtils.display(this, message);
    }

    @Override
    public void pressSuccess() {
        mTvPress.setText(getString(R.string.transaction_have_hasten));
        mTvPress.setTextColor(Skin.getSkin(this).getSkinResources().getColor(R.color.navigation_title_rt_pressed_color));
        mTvPress.setClickable(false);
    }

    /**
     * Time of the last title tap, starting at 0, so the first tap never counts as a double tap.
     */
    private long mExitTime;

    /**
     * 本地更新
     *
     * @param dailyTask
     * @param taskType
     */
    @Override
    public void onQueryLocalSuccess(DailyTask dailyTask, int taskType) {
        // A local hit is handled exactly like a remote result.
        onQuerySuccess(dailyTask, taskType);
    }

    @Override
    public void onQueryLocalFail() {
        // Falls back to the remote query only on the message path, where mMessageModel is set.
        if (mMessageModel != null) {
            mFeedbackDetailChangePresenter.query(mMessageModel.getTaskInstanceId(), mMessageModel.getType());
        }
    }

    /**
     * 查询成功
     *
     * @param dailyTask
     */
    @Override
    public void onQuerySuccess(final DailyTask dailyTask, final int type) {
        // On a component launch the task version is capped at 1, and the flag is cleared so this
        // happens once.
        if (isStartByCmp) {
            if (dailyTask.getVersion() > 1) {
                dailyTask.setVersion(1L);
            }
            isStartByCmp = false;
        }

        mDailyTask = dailyTask;
        // Same learn-state condition as initData. This render runs before the learn result, which
        // re-renders again when it arrives.
        if (!TextUtils.isEmpty(mDailyTask.getTransactionId())
                && (!TextUtils.isEmpty(mDailyTask.getExecutorId()))
                && mDailyTask.getExecutorId().equals("" + CommonUtil.getCurrentUserId())
                && mDailyTask.getState() != 1) {
            mFeedbackDetailChangePresenter.queryTaskLearnState(mDailyTask.getTransactionId());
        }
        updateView(mDailyTask);
        // A task that is not overdue, or is finished, may trigger the handover dialog. That needs
        // an unfinished shift task, not for a checker, whose executor is someone other than the
        // current user. The dialog names that executor, and confirming closes the screen.
        if (mDailyTask.getIsOverdue() == 0 || mDailyTask.getState() == 1) {
            if (mDailyTask.getState() != 1 && mDailyTask.getWorkShift() && !mDailyTask.isForChecker()) {
                if (mDailyTask != null
                        && !TextUtils.isEmpty(mDailyTask.getExecutorId())
                        && !mDailyTask.getExecutorId().equals("" + CommonUtil.getCurrentUserId())) {
                    String executorName = getString(R.string.transaction_work_shift_fail_username, mDailyTask.getExecutorName());
                    String executorId = getString(R.string.transaction_work_shift_fail_id, "" + mDailyTask.getExecutorId());
                    showTransformTaskDialog(executorName + executorId);
                }
            }
        } else {
            // Overdue and unfinished: query types 8 and 14 switch the task to checker view before
            // the pages get it; the executor is then offered the overdue explanation.
            if (type == 8 || type == 14) {
                mDailyTask.setForChecker(true);
            }
            showOverDoDialog(mDailyTask);
        }


        // Hands the result to both pages: the feedback fragment gets the task and query type, and
        // the log fragment gets the task, its log list and executor name.
        for (Fragment f : mFragments) {
            if (f instanceof TransactionFeedbackFragment) {
                ((TransactionFeedbackFragment) f).updateDailyTask(mDailyTask, type);
            } else if (f instanceof TransactionExecutionLogFragment) {
                if (mDailyTask == null) {
                    ((TransactionExecutionLogFragment) f).updateTaskLog(null, null, null);
                } else {
                    ((TransactionExecutionLogFragment) f).updateTaskLog(mDailyTask, mDailyTask.getTaskLog(), mDailyTask.getExecutorName());
                }
            }
        }
    }

    /**
     * 课程学习提示未完成
     */
    private void showCourseUnFinishDialog(final String courseId) {
        // Shown when course progress is below the finish threshold. Continue reopens the same
        // course; cancel only dismisses.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.transaction_hint)
                .content(R.string.transaction_comprehension_learn_unfinish_tip)
                .negativeText(R.string.transaction_cancel)
                .positiveText(R.string.transaction_text_continue)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startTaskLearn(courseId);
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * 显示交接流程弹窗
     *
     * @param info
     */
    private void showTransformTaskDialog(String info) {
        // Has only a confirm button, which posts list and database refresh events and then closes
        // this screen.
        MaterialDialog dialog = new MaterialDialog.Builder(TransactionDetailActivity.this)
                .positiveText(R.string.transaction_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        EventBus.postEvent("event_refresh_list");
                        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
                        TransactionDetailActivity.this.finish();
                    }
                })
                .content(info)
                .build();
        dialog.show();
    }

    @Override
    public void onQueryFail() {
        // Clears the component-launch flag and closes the screen, since there is no task to show.
        isStartByCmp = false;
        finish();
    }

    @Override
    public void onQueryLearnStateSuccess(TransactionCourse transactionCourse) {
        // A null result changes nothing. State 0 hides the banner without updating the fragments.
        // States 1 and 2 show the banner with their tip and push isNeedLearn to the fragments. The
        // header is then re-rendered.
        if (transactionCourse != null) {
            mLearnState = transactionCourse.getCourseState();
            mCourseId = transactionCourse.getCourseId();
            if (mLearnState == 0) {
                mRlTaskLearn.setVisibility(View.GONE);
                isNeedLearn = false;
            } else if (mLearnState == 1) {//学过但未完成
                isNeedLearn = true;
                mRlTaskLearn.setVisibility(View.VISIBLE);
                mTvLearnContent.setText(R.string.transaction_comprehension_first_tip);
                updateFragmentStateByLearn();
            } else if (mLearnState == 2) {//通过但不可重学
                isNeedLearn = true;
                mRlTaskLearn.setVisibility(View.VISIBLE);
                mTvLearnContent.setText(R.string.transaction_comprehension_restart_tip);
                updateFragmentStateByLearn();

            }
            updateView(mDailyTask);
        }
    }

    @Override
    public void onPostLearnStateSuccess(TransactionCourse transactionCourse) {
        // Unlike the query callback, state 0 also updates the fragments. State 2 shows the restart
        // banner only when the task is marked for redo (1) and otherwise clears the learn
        // requirement.
        if (transactionCourse != null) {
            mLearnState = transactionCourse.getCourseState();
            mCourseId = transactionCourse.getCourseId();
            if (mLearnState == 0) {//未学过
                mRlTaskLearn.setVisibility(View.GONE);
                isNeedLearn = false;
                updateFragmentStateByLearn();
            } else if (mLearnState == 1) {//学过但未完成
                isNeedLearn = true;
                mRlTaskLearn.setVisibility(View.VISIBLE);
                mTvLearnContent.setText(R.string.transaction_comprehension_first_tip);
                updateFragmentStateByLearn();
            } else if (mLearnState == 2) {//通过但不可重学
                if (mDailyTask.getIsRedo() == 1) {//需要重学
                    isNeedLearn = true;
                    mRlTaskLearn.setVisibility(View.VISIBLE);
                    mTvLearnContent.setText(R.string.transaction_comprehension_restart_tip);
                    updateFragmentStateByLearn();
                } else {
                    isNeedLearn = false;
                    mRlTaskLearn.setVisibility(View.GONE);
                    updateFragmentStateByLearn();
                }
            }
            updateView(mDailyTask);
        }
    }

    /**
     * Whether the feedback fragment should require the course first. Only the learn-state
     * callbacks set it.
     */
    private boolean isNeedLearn;

    private void updateFragmentStateByLearn() {
        // Feedback fragment gets the task with the learn flag, and the log fragment gets the task,
        // its logs and executor name.
        for (Fragment f : mFragments) {
            if (f instanceof TransactionFeedbackFragment) {
                ((TransactionFeedbackFragment) f).updateDailyTask(mDailyTask, isNeedLearn);
            } else if (f instanceof TransactionExecutionLogFragment) {
                if (mDailyTask == null) {
                    ((TransactionExecutionLogFragment) f).updateTaskLog(null, null, null);
                } else {
                    ((TransactionExecutionLogFragment) f).updateTaskLog(mDailyTask, mDailyTask.getTaskLog(), mDailyTask.getExecutorName());
                }
            }
        }
    }

    @Override
    public void onQueryLearnStateFail() {
        // Treats a failed lookup as no course: banner hidden, state 0, empty id, no learn
        // requirement, then re-render. The fragments are not notified here.
        mRlTaskLearn.setVisibility(View.GONE);
        mLearnState = 0;
        mCourseId = "";
        isNeedLearn = false;
        updateView(mDailyTask);
    }

    @Override
    public void deleteCustomTask() {
        // After deletion the screen closes, and the list is told the database changed.
        ToastUtils.display(this, R.string.transaction_workload_apply_delete_successful);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
        finish();
    }

    @Override
    public void workloadApplySuccess() {
        ToastUtils.display(this, R.string.transaction_workload_apply_successful);
        // The approve state is set locally without a re-query, so the re-render immediately swaps
        // apply for cancel-apply.
        mDailyTask.setApproveState(ApproveState.WAIT_APPROVE);
        updateView(mDailyTask);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
    }

    @Override
    public void workloadCancelSuccess() {
        ToastUtils.display(this, R.string.transaction_workload_apply_cancel_successful);
        // The local state goes back to awaiting application, so the apply button shows again.
        mDailyTask.setApproveState(ApproveState.WAIT_APPLY);
        updateView(mDailyTask);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
    }

    public void goToLogTab() {
        if (mViewPager != null) {
            // Jumps to page 1, the log fragment, without animation.
            mViewPager.setCurrentItem(1, false);
        }
    }

    /**
     * An {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count and pages come straight from mFragments, so the same fragment instances
            // are always returned.
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and rebuild it.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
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
    }

    // 标题栏返回按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed so the feedback fragment can intercept it. The
        // superclass is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //交接流程

    /**
     * 判断交接状态
     *
     * @param dailyTask
     */
    private void judgeOfflineUploadState(DailyTask dailyTask) {
        // Looks up the offline record for this task id. State 1 means a handover is in progress
        // and shows a dialog.
        OfflineTask offlineTask = OfflineTaskDao.getInstance().queryOfflineTasksById(dailyTask.getId());
        if (offlineTask != null && offlineTask.getOfflineState() == 1) {//交接流程正在进行
            showOfflineDialog();
        }
    }

    /**
     * 显示交接流程弹窗
     */
    private void showOfflineDialog() {
        // Its only button closes this screen, so the detail cannot be used while the handover
        // runs.
        MaterialDialog dialog = new MaterialDialog.Builder(TransactionDetailActivity.this)
                .positiveText(R.string.transaction_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        TransactionDetailActivity.this.finish();
                    }
                })
                .content(R.string.transaction_offline_continue)
                .build();
        dialog.show();
    }

}
