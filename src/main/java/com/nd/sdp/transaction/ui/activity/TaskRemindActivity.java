/*
 * Builds the reminder form from the task passed in. The form offers minutes before the start (a
 * spinner over ADVANCE_MINUTES) or a clock time, a repeat check shown only for cycling tasks, and
 * a close check. An existing reminder on the task fills the form first. Submit turns the form into
 * a TaskRemind and hands it to the presenter, which reports back through the IView callbacks.
 * loading shows and hides the dialog, submitSuccess starts the local update, and
 * updateLocalSuccess broadcasts the change and closes the screen when its flag is true.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.ui.presenter.ITaskRemindPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.TaskRemindPresenterImpl;

/**
 * Sets the reminder of a task that has not started: at a time of its start day, or some minutes
 * before its start; for this task only or for every cycle of a repeating task; or turns it off.
 */
public class TaskRemindActivity extends LoadingBaseActivity implements ITaskRemindPresenter.IView {

    public static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";
    /** The "minutes before the start" choices, in the order of the spinner. */
    static final int[] ADVANCE_MINUTES = {5, 10, 15, 30, 60};

    private DailyTask mDailyTask;
    private ITaskRemindPresenter mPresenter;
    private RadioButton mRbAdvance;
    private Spinner mSpAdvance;
    private TimePicker mTpClock;
    private CheckBox mCbCycle;
    private CheckBox mCbClose;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here, so the context passed in must be an Activity.
     */
    public static void start(Context context, DailyTask dailyTask) {
        Intent starter = new Intent(context, TaskRemindActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_task_remind);
        initToolbar();
        mDailyTask = getIntent().getParcelableExtra(EXTRA_DAILY_TASK);
        if (mDailyTask == null) {
            finish();
            return;
        }
        // The presenter is created only after the task check, so it can still be null when
        // onDestroy runs.
        mPresenter = new TaskRemindPresenterImpl(this);
        ((TextView) findViewById(R.id.tv_task_name)).setText(mDailyTask.getTaskName());
        mRbAdvance = (RadioButton) findViewById(R.id.rb_advance);
        RadioButton rbClock = (RadioButton) findViewById(R.id.rb_clock);
        mSpAdvance = (Spinner) findViewById(R.id.sp_advance);
        mTpClock = (TimePicker) findViewById(R.id.tp_clock);
        mTpClock.setIs24HourView(true);
        mCbCycle = (CheckBox) findViewById(R.id.cb_cycle);
        // A task cycle of 0 hides the repeat choice.
        mCbCycle.setVisibility(mDailyTask.getCycle() == 0 ? View.GONE : View.VISIBLE);
        mCbClose = (CheckBox) findViewById(R.id.cb_close);
        // Labels follow ADVANCE_MINUTES index for index, so spinner position i means
        // ADVANCE_MINUTES[i] minutes.
        String[] labels = new String[ADVANCE_MINUTES.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(R.string.transaction_remind_advance_minutes, ADVANCE_MINUTES[i]);
        }
        mSpAdvance.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));

        // The task's current reminder, if it has one, is shown to be changed.
        TaskRemind remind = mDailyTask.getTaskRemind();
        // warnType 0 is the clock kind; any other value, or no reminder at all, selects the
        // minutes-before kind.
        if (remind != null && remind.getWarnType() == 0) {
            rbClock.setChecked(true);
            mTpClock.setHour(remind.getHour());
            mTpClock.setMinute(remind.getMin());
        } else {
            mRbAdvance.setChecked(true);
            if (remind != null) {
                // Example: an old advance of 15 selects position 2. A value not in the list leaves
                // the spinner on its first entry, 5 minutes.
                for (int i = 0; i < ADVANCE_MINUTES.length; i++) {
                    if (ADVANCE_MINUTES[i] == remind.getAdvance()) {
                        mSpAdvance.setSelection(i);
                    }
                }
            }
        }
        if (remind != null) {
            mCbCycle.setChecked(remind.getCycle() != 0);
            mCbClose.setChecked(remind.isClose());
        }
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is read at the moment of the tap, so the latest choices are sent.
                mPresenter.submit(buildRemind(), true);
            }
        });
    }

    /**
     * Builds the request from the form. It takes the old reminder's id when there is one, the task
     * instance and strategy ids, and the task's own cycle only if repeat is checked (0 otherwise).
     * It then adds either warnType 1 with the chosen minutes or warnType 0 with the picker's hour
     * and minute. Example: minutes-before chosen at spinner position 3 gives warnType 1 and
     * advance 30.
     */
    private TaskRemind buildRemind() {
        TaskRemind remind = new TaskRemind();
        TaskRemind old = mDailyTask.getTaskRemind();
        if (old != null) {
            remind.setId(old.getId());
        }
        remind.setTaskInstanceId(mDailyTask.getId());
        remind.setStrategyId(mDailyTask.getStrategyId());
        remind.setCycle(mCbCycle.isChecked() ? mDailyTask.getCycle() : 0);
        remind.setClose(mCbClose.isChecked());
        if (mRbAdvance.isChecked()) {
            remind.setWarnType(1);
            remind.setAdvance(ADVANCE_MINUTES[mSpAdvance.getSelectedItemPosition()]);
        } else {
            remind.setWarnType(0);
            remind.setHour(mTpClock.getHour());
            remind.setMin(mTpClock.getMinute());
        }
        return remind;
    }

    @Override
    protected void onDestroy() {
        // onCreate can finish before the presenter exists, so it may be null here.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void loading(boolean show) {
        if (show) {
            showLoading(getString(R.string.transaction_submit_loading));
        } else {
            hideLoading();
        }
    }

    @Override
    public void toast(String msg) {
        ToastUtils.display(this, msg);
    }

    @Override
    public void toast(int resId) {
        ToastUtils.display(this, resId);
    }

    @Override
    public void submitFailed(boolean isComplete) {
    }

    @Override
    public void submitSuccess(boolean isComplete, TaskRemind taskRemind) {
        // A successful submit goes on to update the local store through the presenter, passing
        // along the saved reminder and the flag.
        mPresenter.updateLocalSqlDate(taskRemind, isComplete);
    }

    @Override
    public void updateLocalFailed() {
        toast(R.string.transaction_save_fail_try_again);
    }

    @Override
    public void updateLocalSuccess(boolean isComplete) {
        // Lists reload and database listeners learn of the change; the screen closes only when
        // isComplete is true.
        EventBus.postEvent("event_refresh_list");
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
        if (isComplete) {
            finish();
        }
    }
}
