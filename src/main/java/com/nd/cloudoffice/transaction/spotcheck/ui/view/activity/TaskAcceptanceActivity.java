/*
 * Shows one task for acceptance or spot-check scoring, lets the checker rate it, optionally order
 * a rework with a deadline and an executor, and submits the result through
 * TaskAcceptancePresenter. Callers use the static start helpers with either a parcelable task or
 * only a task id. loadIntent reads those extras, bindViews finds the views and fills them from the
 * task, and processLogic asks the presenter for the session and, for an id-only launch, for the
 * task, which returns through getTaskSuccess. The rating bar decides whether the rework widgets
 * and a default deadline appear. The radio group, the executor picker result and the delete button
 * all write executorId and executorName, which updateExecutorUI renders. submit gathers the
 * rating, feedback text, media and rework choices for the presenter, whose submitSuccess and
 * submitFailed callbacks choose a dialog or toast and close the screen.
 */
package com.nd.cloudoffice.transaction.spotcheck.ui.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.common.sdk.mvp.BaseMvpActivity;
import com.nd.cloudoffice.trans.library.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.SessionBean;
import com.nd.cloudoffice.trans.library.bean.User;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.cloudoffice.trans.library.utils.CommonUtil;
import com.nd.cloudoffice.trans.library.utils.ContextUtil;
import com.nd.cloudoffice.trans.library.utils.KeyboardChangeListener;
import com.nd.cloudoffice.trans.library.utils.SharedPreferenceHelper;
import com.nd.cloudoffice.trans.library.utils.TimeUtil;
import com.nd.cloudoffice.trans.library.utils.TtsManagerManager;
import com.nd.cloudoffice.trans.library.utils.TtsUtil;
import com.nd.cloudoffice.trans.library.widget.DeadlineDialog;
import com.nd.cloudoffice.trans.library.widget.RatingBar;
import com.nd.cloudoffice.trans.library.widget.RichTextFeedback.RichTextFeedbackView;
import com.nd.cloudoffice.trans.library.widget.SweetAlert.SweetAlertDialog;
import com.nd.cloudoffice.trans.library.widget.cloudAtlas.EventAspect;
import com.nd.cloudoffice.transaction.spotcheck.ui.presenter.TaskAcceptancePresenter;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.ExpandableTextView;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.inter.ITaskView;
import com.nd.contentService.ContentServiceAvatarManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.content.CsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * Acts as the ITaskView the presenter reports to, and as the click listener for the title bar, the
 * SOP link, the deadline text, the voice icon and the submit button.
 */
public class TaskAcceptanceActivity extends BaseMvpActivity<TaskAcceptancePresenter,ITaskView> implements ITaskView,View.OnClickListener {

    /**
     * Intent key for a parcelable DailyTask; when present, no network fetch of the task is needed.
     */
    public static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";
    /**
     * Intent key for a bare task id; it is used only when no parcelable task came with the intent.
     */
    public static final String EXTRA_DAILY_TASK_ID = "EXTRA_DAILY_TASK_ID";
    /**
     * Intent key for the admin flag, which is forwarded unchanged to the presenter on submit.
     */
    public static final String IS_FOR_ADMIN = "is_for_admin";
    /**
     * Intent key for the spot-check flag; it changes which feedback submitSuccess and submitFailed
     * show.
     */
    public static final String EXTRA_SELECTIVE_CHECK  = "EXTRA_SELECTIVE_CHECK";
    /**
     * Intent key for the task-trace flag; when true, submitSuccess skips the "next task" dialog
     * flow.
     */
    public static final String EXTRA_TASK_TRACE  = "EXTRA_TASK_TRACE";
    /**
     * Request code matched in onActivityResult, together with
     * ChooseExecutorActivity.FILTER_RESULT_CODE, to accept an executor picked in the chooser.
     */
    public static final int FILTER_REQUEST_CODE = 20061;
    /**
     * Formatted by addChangedListener with the current length, so a 37-character entry shows
     * "37/100".
     */
    private static final String LIMIT_TEMPLATE = "%d/100";//富文本反馈输入字数限制
    private KeyboardChangeListener mKeyboardChangeListener;//键盘监听
    protected DailyTask mDailyTask;//任务实体
    /**
     * Time in milliseconds of the last title tap that did not expand the app bar; a second tap
     * within 2000 ms of it expands the bar.
     */
    private long mExitTime;//上次点击标题时间
    private boolean mIsForAdmin;//是否为管理者评分页面
    private boolean mIsSelectiveCheck;//是否为随机抽查，选择执行人
    private boolean isTaskTrace;//是否为任务跟踪入口进入

    private ProgressDialog mLoadingDialog;
    private TextView tvTaskName;
    private ExpandableTextView etvTaskDesc;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvWorkload;
    private TextView tvPriority;
    private TextView tvOverdue;
    private AppBarLayout mAppBarLayout;
    private TextView mTvDeadLine;
    private RatingBar mRatingBar;
    private CheckBox mCbRedo;
    private RichTextFeedbackView mRichView;
    private ImageView mIvVoice;
    private TextView mSopTv;
    private TextView mSopStepNameTv;
    private TextView mTvTaskeIntroduction;
    private View mSopView;
    private List<VideoInfo> mVideos;
    private Subscription sopSubscription;
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private ImageView ivAuatur;
    private TextView tvName;
    private Button btAuaturAdd;
    private Button btAuaturDel;
    /**
     * Rework deadline in epoch milliseconds; -1 means none chosen, and the radio listener treats 0
     * the same way. It is set by the rating listener and by the deadline dialog.
     */
    private long mRedoDateTime = -1;
    /*是否开始重做*/
    private boolean isRedo;
    /*重做的执行人*/
    private String executorId;
    private String executorName;
    /*原来的执行人*/
    private String OriginExecutorId;
    private String OriginExecutorName;
    private String mTaskId;
    /**
     * Recomputed at the start of every submit and sent to the presenter as its last argument.
     */
    boolean isChecked = false;

    /**
     * Opens the screen with a ready DailyTask and all three flags, so loadIntent needs no id and
     * processLogic fetches nothing.
     */
    public static void start(Context context, DailyTask dailyTask, boolean isForAdmin, boolean isSelectiveCheck, boolean isTaskTrace){
        Intent intent = new Intent(context, TaskAcceptanceActivity.class);
        intent.putExtra(EXTRA_DAILY_TASK, dailyTask);
        intent.putExtra(IS_FOR_ADMIN, isForAdmin);
        intent.putExtra(EXTRA_SELECTIVE_CHECK, isSelectiveCheck);
        intent.putExtra(EXTRA_TASK_TRACE, isTaskTrace);
        context.startActivity(intent);
    }

    /**
     * Parses the task JSON with fastjson into a DailyTask and sends it as the parcelable extra,
     * the same way as the overload that takes an object.
     */
    public static void start(Context context, String taskId, String task, boolean isForAdmin,
                             boolean isSelectiveCheck, boolean isTaskTrace){
        Intent intent = new Intent(context, TaskAcceptanceActivity.class);
        DailyTask dailyTask = JSON.parseObject(task, DailyTask.class);
        intent.putExtra(EXTRA_DAILY_TASK, dailyTask);
        intent.putExtra(IS_FOR_ADMIN, isForAdmin);
        intent.putExtra(EXTRA_SELECTIVE_CHECK, isSelectiveCheck);
        intent.putExtra(EXTRA_TASK_TRACE, isTaskTrace);
        context.startActivity(intent);
    }

    /**
     * Same as the full overload but without the trace flag, so loadIntent reads isTaskTrace as
     * false.
     */
    public static void start(Context context, DailyTask dailyTask, boolean isForAdmin,
                             boolean isSelectiveCheck){
        Intent intent = new Intent(context, TaskAcceptanceActivity.class);
        intent.putExtra(EXTRA_DAILY_TASK, dailyTask);
        intent.putExtra(IS_FOR_ADMIN, isForAdmin);
        intent.putExtra(EXTRA_SELECTIVE_CHECK, isSelectiveCheck);
        context.startActivity(intent);
    }

    /**
     * JSON variant without the trace flag; the parsed task travels as the parcelable extra.
     */
    public static void start(Context context, String taskId, String task, boolean isForAdmin, boolean isSelectiveCheck){
        Intent intent = new Intent(context, TaskAcceptanceActivity.class);
        DailyTask dailyTask = JSON.parseObject(task, DailyTask.class);
        intent.putExtra(EXTRA_DAILY_TASK, dailyTask);
        intent.putExtra(IS_FOR_ADMIN, isForAdmin);
        intent.putExtra(EXTRA_SELECTIVE_CHECK, isSelectiveCheck);
        context.startActivity(intent);
    }

    /**
     * Sends only the id, so processLogic must fetch the task through the presenter before the view
     * can be filled.
     */
    public static void start(Context context, String taskId, boolean isForAdmin, boolean isSelectiveCheck) {
        Intent intent = new Intent(context, TaskAcceptanceActivity.class);
        intent.putExtra(EXTRA_DAILY_TASK_ID, taskId);
        intent.putExtra(IS_FOR_ADMIN, isForAdmin);
        intent.putExtra(EXTRA_SELECTIVE_CHECK, isSelectiveCheck);
        context.startActivity(intent);
    }

    /**
     * Keeps executorId and executorName in line with the choice between the original executor and
     * another person, and refuses the "other" choice until a rework deadline exists.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The original-executor branch asks for confirmation whenever executorId is anything
            // but the empty string, null included, before the original executor is restored.
            if (checkedId == radioButton1.getId()) {
                EventAspect.triggerEvent("tfc_task_score_select_rework_original", "选择返工给原执行人员");

                if (!"".equals(executorId)) {
                    MaterialDialog alertDialog = new MaterialDialog.Builder(TaskAcceptanceActivity.this)
                            .content(R.string.trans_spot_check_executor_tip)
                            .positiveText(R.string.trans_library_sure)
                            .positiveColor(getResources().getColor(R.color.trans_library_color_3eacff))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // Restores the original pair saved by updateTaskInfoView and
                                    // refreshes the avatar area.
                                    radioButton1.setChecked(true);
                                    executorId = OriginExecutorId;
                                    executorName = OriginExecutorName;
                                    updateExecutorUI();
                                }
                            })
                            .negativeText(R.string.trans_library_cancel)
                            .negativeColor(getResources().getColor(R.color.trans_library_color_3eacff))
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // Saves the current pair before checking radioButton2, because
                                    // that check fires this listener again and its radioButton2
                                    // branch clears executorId (and executorName when a deadline
                                    // is set); the saved values are then written back.
                                    String id = executorId;
                                    String name = executorName;
                                    radioButton2.setChecked(true);
                                    executorId = id;
                                    executorName = name;
                                    updateExecutorUI();
                                }
                            })
                            .canceledOnTouchOutside(false)
                            .build();
                    alertDialog.show();
                } else {
                    // When executorId is already empty, the original executor is restored without
                    // asking.
                    radioButton1.setChecked(true);
                    executorId = OriginExecutorId;
                    executorName = OriginExecutorName;
                    updateExecutorUI();
                }
            } else if (checkedId == radioButton2.getId()) {
                EventAspect.triggerEvent("tfc_task_score_select_rework_other", "选择任务返工给他人");
                // With no deadline (-1 or 0), "other" is refused. executorId is set to "" first,
                // so the rechecking of radioButton1 fires this listener's original branch with an
                // empty id and restores the original executor at once. For example, a rating of 4
                // leaves the deadline at -1, so tapping "other" shows the toast and falls back.
                if (mRedoDateTime == -1 || mRedoDateTime==0) {
                    Toast.makeText(mContext, getString(R.string.trans_library_select_redo_date_time), Toast.LENGTH_SHORT).show();
                    executorId = "";
                    radioButton1.setChecked(true);
                } else {
                    // With a deadline set, the executor is cleared so updateExecutorUI shows the
                    // add button for choosing someone else.
                    radioButton2.setChecked(true);
                    executorId = "";
                    executorName = "";
                    updateExecutorUI();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        // Registers the text-to-speech manager used by the voice icon; onPause stops any speech in
        // progress.
        TtsManagerManager.instance().register(mContext);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the window goes away, so it is not left attached to
        // a destroyed activity.
        hideLoading();
        super.onDestroy();
        // Stops and releases the shared audio player singleton, which may be playing feedback
        // audio from this screen.
        AudioRecordPlayer.INSTANCE.stopAndRelease();
        if (mKeyboardChangeListener != null) {
           mKeyboardChangeListener.destroy();
        }
        // Cancels a pending SOP navigation so its subscription does not outlive the activity.
        unsubscribeSop();
    }

    @Override
    protected TaskAcceptancePresenter createPresenter() {
        return new TaskAcceptancePresenter(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.trans_spot_check_activity_task_acceptance);
    }

    @Override
    protected void loadIntent() {
        // Each flag defaults to false when its extra is missing.
        mIsForAdmin = getIntent().getBooleanExtra(IS_FOR_ADMIN, false);
        mIsSelectiveCheck = getIntent().getBooleanExtra(EXTRA_SELECTIVE_CHECK, false);
        isTaskTrace = getIntent().getBooleanExtra(EXTRA_TASK_TRACE, false);
        if (getIntent() != null && getIntent().hasExtra(EXTRA_DAILY_TASK_ID)) {
            mTaskId = getIntent().getStringExtra(EXTRA_DAILY_TASK_ID);
        }
        // A task id and a parcelable task may both be present; the id is used only when the
        // parcelable is missing.
        mDailyTask = getIntent() != null ? (DailyTask) getIntent().getParcelableExtra(EXTRA_DAILY_TASK) : null;
        // With neither a task nor an id there is nothing to show, so the screen closes at once.
        if (mDailyTask == null && TextUtils.isEmpty(mTaskId)) {
            finish();
        }
    }

    @Override
    protected void bindViews() {
        // The title row gets the double-tap handler in onClick.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        findViewById(R.id.rl_title).setOnClickListener(this);
        // The order matters: initView creates the rating, rework and executor widgets, and
        // initTaskInfoView finds the text views, and updateTaskInfoView writes to both sets.
        initView();
        initTaskInfoView();
        updateTaskInfoView();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The session comes back through setSession, which stores it in the presenter.
        mPresenter.getSession();
        // An id-only launch is the only case that fetches; the result arrives in getTaskSuccess or
        // getTaskFailed.
        if (mDailyTask == null && !TextUtils.isEmpty(mTaskId)) {
            mPresenter.getTask(mTaskId);
        }
    }

    @Override
    protected void setListener() {
        // Registers the keyboard listener, then the radio listener, then the handlers for adding
        // and removing an executor.
        addKeyboardListener();
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        // Opens the executor chooser with the original executor, the task's group, template, name
        // and start time, and the current deadline; this reads mDailyTask directly.
        btAuaturAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选执行人添加和修改
                ChooseExecutorActivity.start(TaskAcceptanceActivity.this, OriginExecutorId,mDailyTask.getGroupId(),mDailyTask.getTaskTemplateId(),mDailyTask.getTaskName(), mDailyTask.getStartTime(),mRedoDateTime);
            }
        });
        btAuaturDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both fields makes updateExecutorUI switch back to the add button.
                executorId = "";
                executorName = "";
                updateExecutorUI();
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops speech when the screen leaves the foreground, so playback does not continue over
        // other screens.
        TtsManagerManager.instance().stopSpeck();
        super.onPause();
    }

    @Override
    public void loading(boolean loading) {
        // The dialog shown for true can be cancelled, and cancelling it asks the presenter to
        // cancel its request.
        if (loading) {
            showLoading(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(mPresenter!=null){
                        mPresenter.cancel();
                    }
                }
            });
        } else {
            hideLoading();
        }
    }

    @Override
    public void loading(boolean loading, int id) {
        if (loading) {
            showLoading(getString(id));
        } else {
            hideLoading();
        }
    }

    @Override
    public void toast(int id) {
        ToastUtils.display(this, id);
    }

    @Override
    public void toast(String msg) {
       ToastUtils.display(this, msg);
    }

    @Override
    public void submitSuccess(String taskId) {
        // Ordinary checks (not spot check, not trace) read the cached task list stored under
        // "spot_check_task_list" plus the current user id. A missing cache makes Gson return null,
        // which counts as fewer than two tasks.
        if (!mIsSelectiveCheck && !isTaskTrace) {
            Gson gson = new Gson();
            String taskListJson = SharedPreferenceHelper.getInstance().loadKey("spot_check_task_list" + CommonUtil.getCurrentUserId());
            ArrayList<DailyTask> mTasks = gson.fromJson(taskListJson, new TypeToken<ArrayList<DailyTask>>() {
            }.getType());
            // With zero or one cached task there is no other task to go on to, so the "all done"
            // dialog is shown.
            if (mTasks == null || mTasks.size() < 2) {
                showCheckSuccessInteruptDialog();
                return;
            }
            boolean isNeedInterupt = true;
            // Offers the first cached task whose id differs from the one just submitted. For
            // example, with [A, B] and A submitted it offers B; with B submitted it offers A. If
            // every entry has the submitted id, the done dialog is shown.
            for (DailyTask dailyTask : mTasks) {
                if (!taskId.equals(dailyTask.getId())) {
                    showCheckSuccessContinueDialog(dailyTask);
                    isNeedInterupt = false;
                    break;
                }
            }
            if (isNeedInterupt) {
                showCheckSuccessInteruptDialog();
            }
        } else {
            // Spot-check and trace flows show a toast instead of a dialog, post events that close
            // both the detail and admin detail screens, and leave.
            if (mIsSelectiveCheck) {
                toast(R.string.trans_library_task_spot_check_success);
            } else {
                toast(R.string.trans_library_task_acceptance_success);
            }
            EventBus.postEvent("event_finish_detail");
            EventBus.postEvent("event_finish_admin_detail");
            finish();
            onBackPressed();
        }
    }

    @Override
    public void submitFailed(String failMsg) {
        // An ordinary check shows a failure dialog and keeps the screen open; a spot check shows
        // only a toast.
        if (!mIsSelectiveCheck) {
            showCheckFailedDialog(failMsg);
        } else {
            toast(failMsg);
        }
    }

    /**
     * Sets up the toolbar and the scoring widgets, the voice icon, the feedback view and the
     * executor controls. radioButton1 starts checked, so rework goes to the original executor by
     * default.
     */
    private void initView() {
        initToolbar();
        initScore();
        mIvVoice = (ImageView) findViewById(R.id.iv_voice);
        mIvVoice.setOnClickListener(this);
        mRichView = (RichTextFeedbackView) findViewById(R.id.rich_view);
        // The reminder setting icon is hidden on this screen.
        findViewById(R.id.iv_remind_setting).setVisibility(View.GONE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_doer);
        radioButton1 = (RadioButton) findViewById(R.id.rb_doer_origin);
        radioButton1.setChecked(true);
        radioButton2 = (RadioButton) findViewById(R.id.rb_doer_other);
        ivAuatur = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        btAuaturAdd = (Button) findViewById(R.id.bt_avatar_add);
        btAuaturDel = (Button) findViewById(R.id.bt_avatar_delete);
    }

    /**
     * Type 0 shows the avatar and name, with the delete button only while "other executor" is
     * chosen. Type 1 shows only the add button. Any other value leaves the views as they are.
     */
    private void showIvaturOrAdd(int type) {
        switch (type) {
            case 0:
                ivAuatur.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                btAuaturAdd.setVisibility(View.GONE);
                if (radioButton2.isChecked()) {
                    btAuaturDel.setVisibility(View.VISIBLE);
                } else {
                    btAuaturDel.setVisibility(View.GONE);
                }
                break;
            case 1:
                btAuaturAdd.setVisibility(View.VISIBLE);
                ivAuatur.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                btAuaturDel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The long is boxed to a Long, which DateFormat.format(Object) treats as epoch milliseconds,
     * and formatted in the default locale and time zone. Any exception is logged and an empty
     * string is returned.
     */
    private String formatDateForYearMonthDay(long timeMills) {
        String taskTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            taskTime = sdf.format(timeMills);
        } catch (Exception e) {
            Log.e("TaskAcceptanceActivity", "formatDateForYearMonthDay: ", e);
        }
        return taskTime;
    }

    /*
    * 初始化评分部分
    * */
    private void initScore() {
        // These lookups are final locals so the rating and checkbox listeners can capture them.
        final TextView tvScore = (TextView) findViewById(R.id.tv_score);
        final View redoContainer = findViewById(R.id.fl_redo);
        final View deadlineContainer = findViewById(R.id.fl_deadline);
        mRatingBar = (RatingBar) findViewById(R.id.rb_score);
        mCbRedo = (CheckBox) findViewById(R.id.cb_redo);
        mTvDeadLine = (TextView) findViewById(R.id.tv_deadline);
        mRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float rating) {
                // A rework is possible only for ratings strictly between 0 and 3. A rating of 2
                // shows the rework rows and sets a default deadline; 3 hides them and resets the
                // deadline to -1.
                boolean needRedo = rating < 3 && rating > 0;
                if (!needRedo) {
                    mTvDeadLine.setText(R.string.trans_library_select_date_time);
                    mRedoDateTime = -1;
                } else {
                    //默认截止时间：实际时间半小时后与任务结束时间取较晚者
                    long nowTime = TimeUtil.getRealCurrentTime() + 1800000L;
                    long endTime = mDailyTask.getEndTime();
                    mRedoDateTime = (endTime > nowTime) ? endTime : nowTime;
                    mTvDeadLine.setText(formatDateForYearMonthDay(mRedoDateTime));
                }
                // The feedback hint changes so that a low rating asks for a reason.
                mRichView.setEditHint(needRedo ? R.string.trans_library_require_reason
                        : R.string.trans_library_no_required);
                redoContainer.setVisibility(needRedo ? View.VISIBLE : View.GONE);
                // The deadline row appears only when a rework is possible and the rework box is
                // ticked.
                deadlineContainer.setVisibility(needRedo && mCbRedo.isChecked() ? View.VISIBLE : View.GONE);
                tvScore.setText(getTextIdByRating(rating));
            }
        });

        mCbRedo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed limits this to user taps; the programmatic setChecked in
                // updateTaskInfoView does not change visibility.
                if (buttonView.isPressed()) {
                    deadlineContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        });
        mTvDeadLine.setOnClickListener(this);
    }

    /**
     * The rating is truncated, so 2.5 gives the two-star text, and 0 or any value outside 1 to 5
     * gives the empty string resource.
     */
    private int getTextIdByRating(float rate) {
        int ratingCount = (int) rate;
        int id;
        switch (ratingCount) {
            case 1:
                id = R.string.trans_library_rating_1;
                break;
            case 2:
                id = R.string.trans_library_rating_2;
                break;
            case 3:
                id = R.string.trans_library_rating_3;
                break;
            case 4:
                id = R.string.trans_library_rating_4;
                break;
            case 5:
                id = R.string.trans_library_rating_5;
                break;
            default:
                id = R.string.trans_library_empty;
                break;
        }
        return id;
    }

    /**
     * Handles the clicks that onClick does not: the deadline text opens the picker, submit sends,
     * and the voice icon reads the task title aloud.
     */
    public void onViewClick(int id, View view) {
        if (id == R.id.tv_deadline) {
            showDeadlineDialog();
        } else if (id == R.id.btn_submit) {
            submit();
        } else if (id == R.id.iv_voice) {
            EventAspect.triggerEvent("TFC_tts_play", "任务检查_语音播放_标题");
            TtsUtil.playTtsTitle(this, mIvVoice, mDailyTask);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_sop) {
            unsubscribeSop();
            // Any earlier SOP request is cancelled first so only one navigation runs. With no
            // task, an empty transaction id is passed.
            sopSubscription = CommonUtil.goPageToSopActivity(this, mDailyTask != null ? mDailyTask.getTransactionId() : "");

        } else if (id == R.id.rl_title) {
            // Example: taps at 0 s and 1.5 s expand the app bar; taps at 0 s and 3 s only record
            // the second tap's time.
            if (System.currentTimeMillis() - mExitTime > 2000L) {
                mExitTime = System.currentTimeMillis();
            } else {
                mAppBarLayout.setExpanded(true);
            }

        } else {
            onViewClick(id, view);
        }
    }

    private void unsubscribeSop() {
        if (sopSubscription != null && !sopSubscription.isUnsubscribed()) {
            sopSubscription.unsubscribe();
        }
    }

    /**
     * Collapses the app bar when the keyboard opens, so the feedback input stays visible; nothing
     * happens when it closes.
     */
    private void addKeyboardListener() {
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    mAppBarLayout.setExpanded(!isShow);
                }
            }
        });
    }

    /**
     * Finds the task info views and routes taps on the SOP link to onClick.
     */
    protected void initTaskInfoView() {
        tvTaskName = (TextView) findViewById(R.id.tv_task_name);
        etvTaskDesc = (ExpandableTextView) findViewById(R.id.etv_task_detail);
        tvTime = (TextView) findViewById(R.id.tv_task_time);
        tvAddress = (TextView) findViewById(R.id.tv_task_location);
        tvWorkload = (TextView) findViewById(R.id.tv_task_amount);
        tvPriority = (TextView) findViewById(R.id.tv_task_state);
        tvOverdue = (TextView) findViewById(R.id.tv_overdue);
        mTvTaskeIntroduction = (TextView) findViewById(R.id.tv_task_introduction);
        mSopStepNameTv = (TextView) findViewById(R.id.tv_sop_step_name);
        mSopTv = (TextView) findViewById(R.id.tv_sop);
        mSopView = findViewById(R.id.rl_sop);
        mSopTv.setOnClickListener(this);
    }

    /**
     * Called from bindViews and from getTaskSuccess; it does nothing until a task is present.
     */
    protected void updateTaskInfoView() {
        if (mDailyTask != null) {
            /*设置返工人员*/
            executorId = mDailyTask.getExecutorId();
            executorName = mDailyTask.getExecutorName();
            /*结束时间是今日或尚未到达，就默认勾选*/
            isRedo = TimeUtil.isToday(mDailyTask.getEndTime()) || mDailyTask.getEndTime() > System.currentTimeMillis() ? true : false;
            mCbRedo.setChecked(isRedo);
            updateExecutorUI();
            // The original pair is saved only here, and the radio listener and chooser later use
            // it to restore or compare.
            OriginExecutorId = executorId;
            OriginExecutorName = executorName;
            // Overdue codes 0, 1 and 2 choose between hidden, overdue and cancelled-overdue; any
            // other code leaves the label as it was.
            if (0 == mDailyTask.getIsOverdue()) {
                tvOverdue.setVisibility(View.GONE);
            } else if (1 == mDailyTask.getIsOverdue()) {
                tvOverdue.setVisibility(View.VISIBLE);
                tvOverdue.setText(R.string.trans_library_over_do);
            } else if (2 == mDailyTask.getIsOverdue()) {
                tvOverdue.setVisibility(View.VISIBLE);
                tvOverdue.setText(R.string.trans_library_over_do_cancle);
            }
            tvTaskName.setText(mDailyTask.getTaskName());
            etvTaskDesc.setText(mDailyTask.getTransactionDesc());
            // The expandable description is hidden; the description is shown in the disabled
            // introduction text instead, with a hint when it is empty.
            etvTaskDesc.setVisibility(View.GONE);
            if (mDailyTask != null) {
                if (!TextUtils.isEmpty(mDailyTask.getTransactionDesc())) {
                    mTvTaskeIntroduction.setText(mDailyTask.getTransactionDesc());
                } else {
                    mTvTaskeIntroduction.setText(R.string.trans_library_introduction_hint);
                }
            } else {
                mTvTaskeIntroduction.setText(R.string.trans_library_introduction_hint);
            }
            mTvTaskeIntroduction.setEnabled(false);
            // Both times are Long objects and are unboxed for the range formatter.
            tvTime.setText(TimeUtil.getFormatTime(mDailyTask.getStartTime().longValue(), mDailyTask.getEndTime().longValue()));
            // Address and location are joined with a space when both exist, so "A" and "B" give "A
            // B"; when both are empty, a no-position text is shown.
            if (TextUtils.isEmpty(mDailyTask.getAddress()) && TextUtils.isEmpty(mDailyTask.getLocation())) {
                tvAddress.setText(getString(R.string.trans_library_no_position));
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
            // A null priority name becomes an empty string inside the priority label.
            if (mDailyTask.getPriorityLevelName() == null) {
                priority = "";
            } else {
                priority = mDailyTask.getPriorityLevelName();
            }
            tvPriority.setText(getString(R.string.trans_library_label_priority, priority));

            //sop第一步
            mSopView.setVisibility(TextUtils.isEmpty(mDailyTask.getTransactionId()) ? View.GONE : View.VISIBLE);
            if (mDailyTask.getSopStepOne() != null && !TextUtils.isEmpty(mDailyTask.getSopStepOne().getStepName())) {
                mSopStepNameTv.setVisibility(View.VISIBLE);
                mSopTv.setVisibility(View.VISIBLE);
                mSopStepNameTv.setText(mDailyTask.getSopStepOne().getStepName());
            } else {
                mSopTv.setVisibility(View.GONE);
                mSopStepNameTv.setVisibility(View.GONE);
            }
            //收到数据后调整toolbar的高度
            adjustToolbarHeight();
        }
    }

    /**
     * 调整toolbar的高度，并为任务信息栏设置对应的上边距。
     */
    protected void adjustToolbarHeight() {
        // Measures the toolbar after layout, sets it as the collapsing layout's minimum height,
        // and pushes the task info down by the same amount. The listener removes itself first so
        // it runs once per call. The removal method was renamed in Jelly Bean, hence the version
        // check.
        final LinearLayout toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        final LinearLayout llTaskInfo = (LinearLayout) findViewById(R.id.task_info);
        //获取CollapsingToolbarLayout，调整最小高度
        final CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        } else {
                            toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(
                                    this);
                        }
                        int height = toolbar.getHeight();
                        toolbarLayout.setMinimumHeight(height);

                        //为任务标题栏设置了外边距，保证不会被toolbar遮住
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) llTaskInfo.getLayoutParams();
                        marginLayoutParams.setMargins(0, height, 0, 0);
                        llTaskInfo.requestLayout();
                    }
                });
    }

    /*
    *监听输入字数
    * */
    protected void addChangedListener(EditText editText, final TextView tvLimit) {
        // Counts characters as the user types. Text that is only whitespace counts as 0; otherwise
        // the full length counts, with spaces, so "  ab " shows "5/100".
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = TextUtils.isEmpty(s.toString().trim()) ? 0 : s.length();
                tvLimit.setText(String.format(Locale.getDefault(), LIMIT_TEMPLATE, len));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stops audio playback first, then sends nothing unless both the presenter and the task exist.
     */
    private void submit() {
        AudioRecordPlayer.INSTANCE.stop();
        if (mPresenter != null && mDailyTask != null) {
            String content = mRichView.getTextContent();
            // The rating is truncated to whole stars before it is sent.
            int rating = (int) mRatingBar.getRating();
            // The rework box stays checked when the rating is raised to 3 or more; only a low
            // rating asks for a rework.
            boolean redo = mCbRedo.isChecked() && rating < 3;
            // The video list is rebuilt on each submit from the rich view's current video.
            mVideos = null;
            // At most one video is sent: the one currently held by the feedback view.
            if (mRichView.getVideoInfo() != null) {
                mVideos = new ArrayList<>();
                mVideos.add(mRichView.getVideoInfo());
            }
            // The flag is true only for a task meant for the checker, not overdue with code 1, in
            // state 1, and not yet checked by the current user.
            isChecked = false;
            if (  mDailyTask.isForChecker()
                    && mDailyTask.getIsOverdue() != 1
                    && mDailyTask.getState() == 1
                    && !isChecked(mDailyTask)) {
                isChecked = true;
            }
            // Both the current and the original executor are sent, along with the deadline (-1
            // when none) and the feedback audio and images.
            mPresenter.submit(mDailyTask.getId(), executorId, executorName,OriginExecutorId,OriginExecutorName, content, rating, redo, mRedoDateTime,
                    mRichView.getAudioInfo(), mIsForAdmin, mIsSelectiveCheck, mRichView.getImageInfos(), mVideos, isChecked);

        }
    }

    /**
     * Returns true when the current user is in the task's checkers with a non-zero state. The
     * numeric user id is turned into a string for the comparison, so id 123 matches "123". A null
     * task or a null checker list gives false.
     */
    private boolean isChecked(DailyTask dailyTask) {
        boolean isChecked = false;
        if (dailyTask == null) {
            return false;
        }
        List<User> checkers = dailyTask.getCheckers();
        if (checkers == null) {
            return false;
        }

        for (User checker : checkers) {
            if (("" + checker.getUserId()).equals(CommonUtil.getCurrentUserId())
                    && checker.getState() != 0) {
                isChecked = true;
                break;
            }
        }

        return isChecked;
    }

    /*显示Deadling选择器*/
    private void showDeadlineDialog() {
        // The picker gets the task's start time (0 when there is no task) and the current
        // deadline. Its callbacks update the displayed text and mRedoDateTime separately.
        long start = 0;
        if (mDailyTask != null) {
            start = mDailyTask.getStartTime().longValue();
        }
        new DeadlineDialog(this, R.style.trans_library_customDialog, new DeadlineDialog.RemindTimeListener() {
            @Override
            public void confirm(String timeString) {
                mTvDeadLine.setText(timeString);
            }

            @Override
            public void confirmMillis(long redoTimeMillis) {
                mRedoDateTime = redoTimeMillis;
            }
        }, start, mRedoDateTime, getString(R.string.trans_library_deadline), true).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * "Yes" posts a restart event carrying the next task as JSON; "no" posts the detail-finish
     * event. Both then close this screen.
     */
    private void showCheckSuccessContinueDialog(final DailyTask mNextTask) {
        new SweetAlertDialog(this, 2).setTitleText(getString(R.string.trans_library_spot_check_success))
                .setContentText(getString(R.string.trans_library_spot_check_next))
                .setConfirmText("是")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        EventBus.postEvent("event_restart_detail", JSON.toJSONString(mNextTask));
                        finish();
                        onBackPressed();
                    }
                })
                .setCancelText("否")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        EventBus.postEvent("event_finish_detail");
                        finish();
                        onBackPressed();
                    }
                })
                .show();
    }

    /**
     * Shown when no other cached task is left; confirming closes the detail screen and this one.
     */
    private void showCheckSuccessInteruptDialog() {
        new SweetAlertDialog(this, 2).setTitleText(getString(R.string.trans_library_spot_check_success))
                .setContentText(getString(R.string.trans_library_spot_check_done))
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        EventBus.postEvent("event_finish_detail");
                        finish();
                        onBackPressed();
                    }
                }).show();
    }

    /**
     * Only dismisses, so the user stays on the screen and can submit again.
     */
    private void showCheckFailedDialog(String failMsg) {
        new SweetAlertDialog(this, 1).setTitleText(getString(R.string.trans_library_spot_check_fail))
                .setContentText(failMsg)
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void getTaskSuccess(DailyTask task) {
        // Stores the fetched task and fills the views that bindViews left empty for an id-only
        // launch.
        mDailyTask = task;
        updateTaskInfoView();
    }

    @Override
    public void getTaskFailed() {
        // Without a task there is nothing to score, so the screen closes.
        finish();
    }

    @Override
    public void setSession(SessionBean bean) {
        // Stores the session in the presenter for later calls.
        mPresenter.setSessionBean(bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the feedback view first, for its media picks, before the executor
        // chooser's result is checked.
        super.onActivityResult(requestCode, resultCode, data);
        mRichView.getActivityResult(requestCode, resultCode, data);
        if(requestCode == FILTER_REQUEST_CODE && resultCode == ChooseExecutorActivity.FILTER_RESULT_CODE){
            executorId = data.getStringExtra("userId");
            executorName = data.getStringExtra("userName");
            // The fields are always overwritten; the view is refreshed only when a non-null id
            // other than the original one is returned.
            if(executorId!=null && !executorId.equals(OriginExecutorId)){
                showIvaturOrAdd(0);
                updateExecutorUI();
            }
        }
    }

    /**
     * An empty id or name shows the add button; otherwise the name and avatar are shown, and
     * Long.parseLong requires the id to be numeric.
     */
    private void updateExecutorUI(){
        if(TextUtils.isEmpty(executorId) || TextUtils.isEmpty(executorName)){
            showIvaturOrAdd(1);
        }else{
            showIvaturOrAdd(0);
            tvName.setText(executorName);
            ContentServiceAvatarManager.displayAvatar(Long.parseLong(executorId), ivAuatur, true, CsManager.CS_FILE_SIZE.SIZE_160);
        }
    }

    //显示遮罩层
    protected void showLoading() {
        // Uses the default submitting message and no cancel listener.
        showLoading(getResources().getString(R.string.trans_library_submit_loading));
    }
    //显示遮罩层
    protected void showLoading(DialogInterface.OnCancelListener onCancelListener) {
        showLoading(onCancelListener, getResources().getString(R.string.trans_library_submit_loading));
    }

    protected void showLoading(String msg) {
        showLoading(null,msg);
    }

    /**
     * The dialog is built once. Its listener and message are set only at that point, so later
     * calls reuse them until hideLoading clears the field.
     */
    protected void showLoading(DialogInterface.OnCancelListener onCancelListener, String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(onCancelListener);
            mLoadingDialog.setMessage(msg);
        }
        mLoadingDialog.show();
    }

 protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field makes the next showLoading build a new dialog with the new
            // message and listener.
            mLoadingDialog = null;
        }
    }
    protected void initToolbar() {
        // The toolbar becomes the action bar, so the home item reaches onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
    @Override
    public void onAttachedToWindow() {
        // Logs the plugin and application contexts and asks the app factory whether a component
        // exists under the given name.
        super.onAttachedToWindow();
        Log.d("qrx", "pluginContext-->" + ContextUtil.INSTANCE.getPluginContext());
        Log.d("qrx", "pluginAppContext-->" + ContextUtil.INSTANCE.getAppContext());
        AppFactory.instance().getIApfComponent().componentExist("com.nd.sdp.component.transaction-flow");

    }

}
