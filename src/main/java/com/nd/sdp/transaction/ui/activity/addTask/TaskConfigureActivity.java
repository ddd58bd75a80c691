/*
 * A screen that loads a task from the template passed in its intent, lets the user play its title
 * aloud and saves it with an auto-approve choice. The presenter reports back through the IView
 * callbacks, and getTransactionSuccess is what fills mDailyTask. Until that happens, submitting
 * does nothing. On a successful save, the screen hands the saved task back to the activity that
 * started it, sets RESULT_OK and closes. Speech is stopped whenever the screen pauses.
 */
package com.nd.sdp.transaction.ui.activity.addTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskTemplateV1;
import com.nd.sdp.transaction.ui.activity.TaskBaseActivity;
import com.nd.sdp.transaction.ui.presenter.ITaskConfigurePresenter;
import com.nd.sdp.transaction.ui.presenter.impl.TaskConfigurePresenter;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.TtsManagerManager;
import com.nd.sdp.transaction.utils.TtsUtil;

public class TaskConfigureActivity extends TaskBaseActivity implements ITaskConfigurePresenter.IView {
    /**
     * Callers should match this code in onActivityResult to read the "extra_daily_task" result set
     * by submitSuccess.
     */
    public static final int REQUEST_CODE = 10;
    private static final String EXTRA_TASK_TEMPLATE = "EXTRA_TASK_TEMPLATE";
    private ITaskConfigurePresenter mPresenter;
    private TaskTemplateV1 mTaskTemplate;
    private ImageView mIvVoice;

    public TaskConfigureActivity() {
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void start(Activity activity, TaskTemplateV1 taskTemplate) {
        Intent starter = new Intent(activity, TaskConfigureActivity.class);
        starter.putExtra(EXTRA_TASK_TEMPLATE, taskTemplate);
        // The screen is started for a result so that submitSuccess can return the saved task to
        // the given activity.
        activity.startActivityForResult(starter, REQUEST_CODE);
    }

    protected int layout() {
        return R.layout.transaction_activity_task_configure;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        // The literal key equals EXTRA_TASK_TEMPLATE. If the extra is absent, nothing is loaded,
        // an error is toasted, and submit stays a no-op because mTaskTemplate is null.
        this.mTaskTemplate = (TaskTemplateV1)this.getIntent().getParcelableExtra("EXTRA_TASK_TEMPLATE");
        // The presenter gets this activity as its view and reports loading, errors, the loaded
        // task and the save result through the IView methods.
        this.mPresenter = new TaskConfigurePresenter(this);
        if(this.mTaskTemplate != null) {
            this.mPresenter.getTransaction(this.mTaskTemplate.getTransactionId(), this.mTaskTemplate);
        } else {
            this.toast(this.getString(R.string.transaction_get_transaction_detail_error));
        }

    }

    private void initView() {
        this.initToolbar();
        this.mIvVoice = (ImageView)this.findViewById(R.id.iv_voice);
        this.mIvVoice.setOnClickListener(this);
        this.findViewById(R.id.ll_task_time).setVisibility(View.GONE);
        this.findViewById(R.id.tv_overdue).setVisibility(View.GONE);
        this.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    protected void onViewClick(int vId, View v) {
        super.onViewClick(vId, v);
        // Submit does not save straight away. The dialog asks first, and its answer becomes
        // isAutoApprove.
        if(vId == R.id.btn_submit) {
            this.showAutoApprove();
        } else if(vId == R.id.tv_sop) {

            // Tapping the SOP view only records an analytics event here.
            EventAspect.triggerEvent("TFC_customized_create_system_task_task_show_sop", "查看全部SOP");
        } else if(vId == R.id.iv_voice) {

            EventAspect.triggerEvent("TFC_tts_play_title_task_configure", "任务信息配置_语音播放_标题");
            // mDailyTask is still null until getTransactionSuccess has run.
            TtsUtil.playTtsTitle(this, this.mIvVoice, this.mDailyTask);
        }

    }

    /**
     * The dialog cannot be dismissed by an outside touch, so a button press is needed to save. "No
     * need" submits with false and "need" submits with true. Each button dismisses the dialog,
     * submits, and then logs its own event plus the shared save event.
     */
    private void showAutoApprove() {
        (new MaterialDialog.Builder(this)).customView(R.layout.transaction_layout_auto_approve, false).negativeText(R.string.transaction_no_need).positiveText(R.string.transaction_need).canceledOnTouchOutside(false).onNegative(new MaterialDialog.SingleButtonCallback() {
            {
                if(Boolean.FALSE) {
                    System.out.println(Hack.class);
                }

            }

            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                TaskConfigureActivity.this.submit(false);

                EventAspect.triggerEvent("TFC_customized_create_system_task_no_need_approve", "不需要自动申请任务工作量");

                EventAspect.triggerEvent("TFC_customized_create_system_task_save", "保存");
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            {
                if(Boolean.FALSE) {
                    System.out.println(Hack.class);
                }

            }

            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                TaskConfigureActivity.this.submit(true);

                EventAspect.triggerEvent("TFC_customized_create_system_task_need_approve", "需要自动申请任务工作量");

                EventAspect.triggerEvent("TFC_customized_create_system_task_save", "保存");
            }
        }).show();
    }

    private void submit(boolean isAutoApprove) {
        // This silently does nothing while the task has not loaded or the template was missing.
        if(this.mPresenter != null && this.mDailyTask != null && this.mTaskTemplate != null) {
            this.mPresenter.submit(this.mDailyTask, this.mTaskTemplate, isAutoApprove);
        }

    }

    public void loading(int stringId) {
        this.showLoading(this.getString(stringId));
    }

    public void hideLoadingDialog() {
        this.hideLoading();
    }

    public void toast(String msg) {
        ToastUtils.display(this, msg);
    }

    public void getTransactionSuccess(DailyTask dailyTask) {
        // Storing the task here is what enables submit and the voice title.
        this.mDailyTask = dailyTask;
        this.updateTaskInfoView();
    }

    public void submitSuccess(DailyTask task) {
        this.toast(this.getString(R.string.transaction_save_task_success));
        Intent data = new Intent();
        // The caller reads the saved task under this key together with RESULT_OK.
        data.putExtra("extra_daily_task", task);
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == 16908332) {
            // Back navigation runs first, then the superclass still receives the item.
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onDestroy() {
        if(this.mPresenter != null) {
            // The presenter is released before the base activity is destroyed.
            this.mPresenter.onDestroy();
        }

        super.onDestroy();
    }

    protected void onPause() {
        // Speech stops here so playback does not continue once the screen leaves the foreground.
        TtsManagerManager.instance().stopSpeck();
        super.onPause();
    }
}
