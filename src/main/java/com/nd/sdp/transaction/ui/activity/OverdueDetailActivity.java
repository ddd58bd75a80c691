/*
 * Shows one task passed in the launching intent and lets the user write an overdue feedback for
 * it: rich text with images, video and audio, plus quick-pick text labels. onCreate reads the
 * task, init builds the task details, the label bar and either an editable or a read-only feedback
 * view, then addKeyboardListener wires the collapsing header, and finally the presenter is
 * created. addKeyboardListener depends on mAppBarLayout, which is only assigned inside init.
 * Labels the user adds are stored through LabelDao under the type "label_overdue". The presenter
 * reports back through loading, toast and submitSuccess; on success the local task row is updated
 * and the screen closes.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.sdp.transaction.sdk.bean.Label;
import com.nd.sdp.transaction.sdk.bean.RepairInfo;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.LabelDao;
import com.nd.sdp.transaction.ui.activity.adapter.MediaAdapter;
import com.nd.sdp.transaction.ui.presenter.IOverdueDetailPresenter;
import com.nd.sdp.transaction.ui.presenter.IRichTextFeedbackPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.OverdueDetailPresenterImpl;
import com.nd.sdp.transaction.ui.widget.AutoLabel;
import com.nd.sdp.transaction.ui.widget.ExpandableTextView;
import com.nd.sdp.transaction.ui.widget.RichTextFeedbackView;
import com.nd.sdp.transaction.ui.widget.TaskDetailTitleView;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.cloudoffice.trans.library.utils.InputMethodUtils;
import com.nd.sdp.transaction.utils.KeyboardChangeListener;
import com.nd.sdp.transaction.utils.OfflineUtil;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.sdp.transaction.utils.TtsManagerManager;
import com.nd.sdp.transaction.utils.TtsUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Acts as the presenter's view: the presenter drives the loading dialog, toasts and the success
 * path through the IView callbacks implemented below.
 */
public class OverdueDetailActivity extends BaseActivity implements View.OnClickListener, IRichTextFeedbackPresenter.IView {

    private static final String TAG = OverdueDetailActivity.class.getName();
    public static final String EVENT_OVERDUE_FEEDBACK = "EVENT_OVERDUE_FEEDBACK";
    /**
     * Intent key under which start stores the task as a parcelable and onCreate reads it back.
     */
    private static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";
    private static final String LIMIT_TEMPLATE = "%d/100";

    private ProgressDialog mLoadingDialog;
    private Button mBtnSubmit;
    private AppBarLayout mAppBarLayout;
    private AutoLabel mAutoLabel;
    private RichTextFeedbackView mRichView;
    private DailyTask mDailyTask;
    /**
     * True while the soft keyboard is shown; the offset listener ignores header movement during
     * that time, so mCurrentState keeps the header state from before the keyboard opened.
     */
    private boolean isInputShow;
    private KeyboardChangeListener mKeyboardChangeListener;
    private ImageView mIvVoice;
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener;
    /**
     * Last header state seen by the offset listener, starting as IDLE; the keyboard listener reads
     * it to restore the header once the keyboard closes.
     */
    private State mCurrentState = State.IDLE;
    private IOverdueDetailPresenter mPresenter;
    private TextView mTvFinish;
    /**
     * Pending SOP navigation; it is unsubscribed before a new one is started and again in
     * onDestroy, so at most one stays active.
     */
    private Subscription subscription;

    /*repair begin*/
    private TextView mTvTaskeIntroduction;
    private RecyclerView mRvRepair;
    private MediaAdapter mMediaAdapter;

    enum State {EXPANDED, COLLAPSED, IDLE}

    /**
     * Starts the screen with the task as an extra, but does nothing when CommonUtil.isForeground
     * reports this activity name for the given context, which avoids stacking a second copy on top
     * of a visible one.
     */
    public static void start(Context context, DailyTask dailyTask) {
        Log.e(TAG, "OverdueDetailActivity start");
        if (!CommonUtil.isForeground(context, "OverdueDetailActivity")) {
            Intent starter = new Intent(context, OverdueDetailActivity.class);
            starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_overdue_detail);
        // The task is null when the intent is missing or carries no extra; init then skips
        // building every view.
        mDailyTask = getIntent() != null ? (DailyTask) getIntent().getParcelableExtra(EXTRA_DAILY_TASK) : null;
        findViewById(R.id.rl_title).setOnClickListener(this);
        init();
        addKeyboardListener();
        // The presenter is created only after the views exist, because its callbacks touch them;
        // deleteMessages receives the task even when it is null.
        mPresenter = new OverdueDetailPresenterImpl<>(this, this);
        mPresenter.deleteMessages(mDailyTask);
    }

    private void addKeyboardListener() {
        mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Header movement caused by the keyboard opening is not recorded, so the
                // remembered state is the one to restore.
                if (isInputShow) return;
                // An offset of 0 means fully expanded, and an absolute offset of at least the
                // total scroll range means fully collapsed; for example, with a range of 300, an
                // offset of -300 gives COLLAPSED and -150 gives IDLE.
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
        };
        mAppBarLayout.addOnOffsetChangedListener(mOnOffsetChangedListener);


        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // When the keyboard hides, the header returns to its earlier state with animation:
                // it stays collapsed if it was collapsed, and expands for EXPANDED or IDLE.
                if (!isShow) {
                    switch (mCurrentState) {
                        case COLLAPSED:
                            mAppBarLayout.setExpanded(false, true);
                            break;
                        case EXPANDED:
                        case IDLE:
                            mAppBarLayout.setExpanded(true, true);
                            break;
                        default:
                            break;
                    }
                }
                // The flag is set after the restore, so the switch above still sees the state
                // saved before the keyboard appeared.
                isInputShow = isShow;
            }
        });
    }


    private void init() {
        if (mDailyTask != null) {
            // Feedback already written for this task, if any; its presence decides below whether
            // the feedback area is editable.
            TaskLog overdueLog = findOverdueTaskLog(mDailyTask.getTaskLog());
            mRichView = (RichTextFeedbackView) findViewById(R.id.rich_view);
            mIvVoice = (ImageView) findViewById(R.id.iv_voice);
            mIvVoice.setOnClickListener(this);

            mBtnSubmit = (Button) findViewById(R.id.btn_submit);

            // The reminder setting icon stays hidden but still takes up its space in the layout.
            findViewById(R.id.iv_remind_setting).setVisibility(View.INVISIBLE);
            mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
            initDailyTaskView();
            initToolbar();
            findViewById(R.id.container).setOnClickListener(this);
            mBtnSubmit.setOnClickListener(this);
            mTvFinish = (TextView) findViewById(R.id.tv_finish);
            mTvFinish.setOnClickListener(this);
            mAutoLabel = (AutoLabel) findViewById(R.id.auto_label);
            initLabel();
            mAutoLabel.setAddLabelListener(new AutoLabel.OnAutoLabelListener() {

                @Override
                public void add(String content) {
                    // Looks up an existing label with this name and type; only a new name gets a
                    // new view, placed before the add button by removing the last child (the add
                    // button), appending the label and then appending a fresh add button.
                    Label label = LabelDao.getInstance().queryLabelByName(content, "label_overdue");
                    if (label == null) {
                        label = new Label();

                        mAutoLabel.removeViewAt(mAutoLabel.getChildCount() - 1);
                        View item = createView(content);
                        mAutoLabel.addView(item);
                        View itemAdd = createAdd();
                        mAutoLabel.addView(itemAdd);
                    }
                    // An existing label is saved again with the same name and type, so repeating a
                    // name adds no duplicate view.
                    label.setLabelName(content);
                    label.setLabelType("label_overdue");
                    LabelDao.getInstance().addOrUpdate(label);
                    List<Label> labels = LabelDao.getInstance().queryLabelByType("label_overdue");
                    // Only stored labels are counted, not the three defaults; from five stored
                    // labels on, the add button is hidden.
                    if (labels != null && labels.size() >= 5) {
                        mAutoLabel.hideAddButton();
                    }
                }

                @Override
                public void delete(final int position) {
                    // The buttons are swapped on purpose: the negative button carries the "yes"
                    // text and does the deletion, while the positive button carries "no" and only
                    // closes the dialog.
                    MaterialDialog dialog = new MaterialDialog.Builder(OverdueDetailActivity.this)
                            .content(R.string.transaction_feedback_confim_to_delete_label)
                            .negativeText(R.string.transaction_yes)
                            .positiveText(R.string.transaction_no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // The label is found by the text shown in the child at the
                                    // given position, so the view order and the stored names must
                                    // stay matched.
                                    String text = ((TextView) mAutoLabel.getChildAt(position).findViewById(R.id.tv_text)).getText().toString();
                                    Label label = LabelDao.getInstance().queryLabelByName(text, "label_overdue");
                                    LabelDao.getInstance().delete(label);
                                    mAutoLabel.removeViewAt(position);
                                    List<Label> labels = LabelDao.getInstance().queryLabelByType("label_overdue");
                                    // After a deletion the add button comes back once fewer than
                                    // five stored labels remain.
                                    if (labels != null && labels.size() >= 5) {
                                        mAutoLabel.hideAddButton();
                                    } else {
                                        mAutoLabel.notHideAddButton();
                                    }
                                }
                            }).build();
                    dialog.show();
                }

                @Override
                public void longClick() {
                    // A long press enters delete mode; the finish text shown here calls
                    // hideAllDelete when tapped, which ends that mode.
                    if (mTvFinish.getVisibility() == View.GONE) {
                        mTvFinish.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void click(String str) {
                    // Tapping a label passes its text to the rich view.
                    mRichView.bindData(str);
                }
            });

            // Editable when there is no overdue log and the task is not for a checker, or whenever
            // the state is 0; otherwise existing feedback is shown read-only and submit is hidden.
            // For example, a checker task with state 1 and no log ends up read-only with empty
            // content.
            if ((overdueLog == null && !mDailyTask.isForChecker())
                    || mDailyTask.getState() == 0) {
                addChangedListener();
            } else {
                List<ImageInfo> imageInfos = null;
                VideoInfo videoInfo = null;
                AudioInfo audioInfo = null;
                String content = "";
                // Without an overdue log, the read-only view is bound with empty text and no
                // attachments.
                if (overdueLog != null) {
                    content = overdueLog.getContent();
                    if (overdueLog.getData() != null) {
                        Attachment attachment = overdueLog.getData();
                        imageInfos = attachment.getImgs();
                        videoInfo = attachment.getVideo();
                        audioInfo = attachment.getAudio();
                    }
                }
                mRichView.bindData("", content, imageInfos, videoInfo, audioInfo, false);
                mBtnSubmit.setVisibility(View.GONE);
            }
            adjustToolbarHeight();
        }
    }

    /**
     * Fills the label bar in a fixed order: the three default strings, then every stored label,
     * then the add button as the last child, which the add callback relies on. With five stored
     * labels that gives eight labels and a hidden add button.
     */
    private void initLabel() {
        List<String> defaultLabel = new ArrayList<>();
        defaultLabel.add(getResources().getString(R.string.transaction_label1));
        defaultLabel.add(getResources().getString(R.string.transaction_label2));
        defaultLabel.add(getResources().getString(R.string.transaction_label3));
        int i;
        for (i = 0; i < defaultLabel.size(); i++) {
            View defaultItem = createView(defaultLabel.get(i));
            mAutoLabel.addView(defaultItem);
        }
        List<Label> labels = LabelDao.getInstance().queryLabelByType("label_overdue");
        if (labels != null && labels.size() != 0) {
            for (i = 0; i < labels.size(); i++) {
                View defaultItem = createView(labels.get(i).getLabelName());
                mAutoLabel.addView(defaultItem);
            }
        }
        View item = createAdd();
        mAutoLabel.addView(item);
        if (labels != null && labels.size() >= 5) {
            mAutoLabel.hideAddButton();
        }
    }

    /**
     * Binds the task's detail fields into the header and sets up a three-column grid for repair
     * media.
     */
    private void initDailyTaskView() {

        TaskDetailTitleView titleView = (TaskDetailTitleView) findViewById(R.id.title_view);
        ExpandableTextView etvTaskDesc = (ExpandableTextView) findViewById(R.id.etv_task_detail);
        TextView tvTime = (TextView) findViewById(R.id.tv_task_time);
        TextView tvAddress = (TextView) findViewById(R.id.tv_task_location);
        TextView tvWorkload = (TextView) findViewById(R.id.tv_task_amount);
        TextView tvPriority = (TextView) findViewById(R.id.tv_task_state);
        TextView tvTaskExecutor = (TextView) findViewById(R.id.tv_executor);
        mTvTaskeIntroduction = (TextView) findViewById(R.id.tv_task_introduction);
        mRvRepair = (RecyclerView) findViewById(R.id.rvRepair);
        // The media grid does no nested scrolling, so it scrolls with the surrounding header
        // content instead of on its own.
        mRvRepair.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRvRepair.setLayoutManager(manager);
        mRvRepair.setNestedScrollingEnabled(false);
        mMediaAdapter = new MediaAdapter(this);
        mRvRepair.setAdapter(mMediaAdapter);

        TextView mSopStepNameTv = (TextView) findViewById(R.id.tv_sop_step_name);
        TextView mSopTv = (TextView) findViewById(R.id.tv_sop);
        View mSopView = findViewById(R.id.rl_sop);
        mSopTv.setOnClickListener(this);
        titleView.bindData(mDailyTask);
        // The description is bound but the view is hidden; the introduction text below shows it
        // instead.
        etvTaskDesc.setText(mDailyTask.getTransactionDesc());
        //描述信息不显示
        etvTaskDesc.setVisibility(View.GONE);


        if (mDailyTask != null) {
            //repair
            if (mDailyTask.isForException()) {
                RepairInfo repairInfo = mDailyTask.getRepairInfo();
                if (repairInfo != null) {
                    mRvRepair.setVisibility(View.VISIBLE);
                    mMediaAdapter.setDataList(repairInfo.getDentries());
                    String sb = getString(R.string.transaction_repair_anomaly_pre) + repairInfo.getAnomaly() + "\n"
                            + getString(R.string.transaction_repair_submit_pre) + repairInfo.getSubmitterName() + "\n"
                            + getString(R.string.transaction_repair_phone_pre) + repairInfo.getPhone();
                    mTvTaskeIntroduction.setText(sb);
                } else {
                    mRvRepair.setVisibility(View.GONE);
                    mTvTaskeIntroduction.setText(R.string.transaction_introduction_hint);
                }
            } else {
                mRvRepair.setVisibility(View.GONE);
                // Ordinary tasks show their description, or the hint when it is empty.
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
        // The position joins address and location with a space, e.g. "Room 2" and "Building A"
        // give "Room 2 Building A"; when both are empty a "no position" text is shown, and an
        // address alone keeps its trailing space.
        if (TextUtils.isEmpty(mDailyTask.getAddress()) && TextUtils.isEmpty(mDailyTask.getLocation())) {
            tvAddress.setText(getString(R.string.transaction_no_position));
        } else {
            StringBuilder position = new StringBuilder();
            if (!TextUtils.isEmpty(mDailyTask.getAddress()))
                position.append(mDailyTask.getAddress() + " ");
            if (!TextUtils.isEmpty(mDailyTask.getLocation()))
                position.append(mDailyTask.getLocation());
            tvAddress.setText(position.toString());
        }
        tvWorkload.setText(String.valueOf(mDailyTask.getWorkload()));
        tvPriority.setText(getString(R.string.transaction_label_priority, mDailyTask.getPriorityLevelName()));


        // The SOP row appears only when the task has a transaction id; the step name and the "show
        // all" link need a non-empty name on the first step.
        mSopView.setVisibility(TextUtils.isEmpty(mDailyTask.getTransactionId()) ? View.GONE : View.VISIBLE);
        if (mDailyTask.getSopStepOne() != null && !TextUtils.isEmpty(mDailyTask.getSopStepOne().getStepName())) {
            mSopStepNameTv.setVisibility(View.VISIBLE);
            mSopTv.setVisibility(View.VISIBLE);
            mSopStepNameTv.setText(mDailyTask.getSopStepOne().getStepName());
        } else {
            mSopTv.setVisibility(View.GONE);
            mSopStepNameTv.setVisibility(View.GONE);
        }
    }

    /**
     * Scans from the end, so the last log with type 7 is returned; a null or empty list, or no
     * match, gives null.
     */
    private TaskLog findOverdueTaskLog(List<TaskLog> taskLog) {
        if (taskLog != null && taskLog.size() > 0) {
            for (int i = taskLog.size() - 1; i >= 0; i--) {
                TaskLog log = taskLog.get(i);
                if (log.getType() == 7) {
                    return log;
                }
            }
        }
        return null;
    }

    /**
     * Installed only in editable mode; text changes refresh the label bar's items and the submit
     * button is enabled only while there is content.
     */
    private void addChangedListener() {
        mRichView.setOnRichTextListener(new RichTextFeedbackView.OnRichTextListener() {
            @Override
            public void onTextChange(String text) {
                mAutoLabel.refreshItem(text);
            }

            @Override
            public void onContentChangeListener(boolean haveContent, int pos) {
                mBtnSubmit.setEnabled(haveContent);
            }

            // Focus and file add/delete events need no handling on this screen.
            @Override
            public void onFocusChange(View v, boolean hasfocus, int entityPosition) {
            }

            @Override
            public void onAddFile(int position) {
                
            }

            @Override
            public void onDeleteFile(int position) {

            }


        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_submit) {
            // Logs the analytics event before handing the form to submit.
            EventAspect.triggerEvent("TFC_overdue_feedback_submit", "提交");
            submit();

        } else if (i == R.id.container) {
            // A tap on the background hides the soft keyboard.
            if (mAppBarLayout != null) {
                InputMethodUtils.hideSoftInput(this, v);
            }

        } else if (i == R.id.tv_sop) {
            EventAspect.triggerEvent("TFC_overdue_feedback_show_sop", "查看全部SOP");
            // Any earlier SOP navigation still running is cancelled, so repeated taps do not open
            // the page twice; an empty id is passed when there is no task.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = CommonUtil.goPageToSopActivity(this, mDailyTask != null ? mDailyTask.getTransactionId() : "");

        } else if (i == R.id.rl_title) {
            // Double tap on the title: the first tap stores the time and a second tap within 2000
            // ms expands the header. Taps at 0 and 1500 ms expand it, taps at 0 and 2500 ms do
            // not. mExitTime starts at 0, so the first tap always only records.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
            } else {
                if (mAppBarLayout != null) {
                    mAppBarLayout.setExpanded(true);
                }
            }

        } else if (i == R.id.tv_finish) {
            // Leaves label delete mode and hides the finish text again.
            mAutoLabel.hideAllDelete();
            mTvFinish.setVisibility(View.GONE);

        } else if (i == R.id.iv_voice) {
            EventAspect.triggerEvent("TFC_tts_play_title_overdue_feedback", "任务超期_语音播放_标题");
            // Reads the task title aloud and uses the voice icon for playback feedback.
            TtsUtil.playTtsTitle(this, mIvVoice, mDailyTask);
        }
    }

    /**
     * Time of the last title tap that started a double-tap window.
     */
    private long mExitTime;

    @Override
    protected void onDestroy() {
        // Dismisses any open loading dialog first so it does not outlive the window.
        hideLoading();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
        // mAppBarLayout is not checked here; the listener is only non-null once mAppBarLayout has
        // been set.
        if (mOnOffsetChangedListener != null) {
            mAppBarLayout.removeOnOffsetChangedListener(mOnOffsetChangedListener);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops speech as soon as the screen leaves the foreground.
        TtsManagerManager.instance().stopSpeck();
        super.onPause();
    }

    private void submit() {
        // Sends the task id with the current text, images, video and audio; nothing happens when
        // the presenter, the task or the rich view is missing.
        if (mPresenter != null && mDailyTask != null && mRichView != null) {
            mPresenter.submit(mDailyTask.getId(), mRichView.getTextContent(), mRichView.getImageInfos(), mRichView.getVideoInfo(), mRichView.getAudioInfo());
        }
    }

    @Override
    public void loading(boolean isLoadingShow) {
        if (isLoadingShow) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * The dialog is built on first use and reused until hideLoading clears it. A tap outside does
     * not close it, but a back-key cancel asks the presenter to cancel the running request.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(OverdueDetailActivity.this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mPresenter != null) {
                        mPresenter.cancel();
                    }
                }
            });
            mLoadingDialog.setMessage(getResources().getString(R.string.transaction_feedback_loading));
        }
        mLoadingDialog.show();
    }

    private void hideLoading() {
        if (mLoadingDialog != null) {
            // Clearing the field makes the next showLoading build a fresh dialog.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void toast(int msg) {
        ToastUtils.display(this, msg);
    }

    @Override
    public void submitSuccess() {
        // After a successful submit the offline copy is cleared, the local row is updated and the
        // screen closes, in that order.
        OfflineUtil.clearOffline(mDailyTask);
        updateLocalSqlData(mDailyTask);
        onBackPressed();
    }

    /**
     * Reloads the stored row by id, marks it with state 1 and copies the feedbacks from the
     * in-memory task; it does nothing when the task is null, the id is empty or no row exists.
     */
    private void updateLocalSqlData(DailyTask dailyTask) {
        if (dailyTask == null || TextUtils.isEmpty(dailyTask.getId())) return;
        DailyTask task = DailyTaskDao.getInstance().queryForId(dailyTask.getId());
        if (task != null) {
            if (task.getState() != 1) {
                task.setState(1);
            }
            task.setFeedbacks(dailyTask.getFeedbacks());
            DailyTaskDao.getInstance().update(task);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results, such as media picked for the feedback, to the rich view.
        mRichView.getActivityResult(requestCode, resultCode, data);
    }

    private View createView(String content) {
        // The view is inflated without a parent, so AutoLabel gives it default layout params when
        // it is added.
        View item = getLayoutInflater().inflate(R.layout.transaction_view_label_text, null);
        TextView tvContent = (TextView) item.findViewById(R.id.tv_text);
        tvContent.setText(content);
        return item;
    }

    private View createAdd() {
        // Builds the "add label" button that init and the add callback keep as the last child of
        // the label bar.
        View item = getLayoutInflater().inflate(R.layout.transaction_view_label_add, null);
        return item;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button behaves like back, and super still receives the event.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
