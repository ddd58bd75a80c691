/*
 * Shows the task's name, executor and times, plus a date picker that starts at today; submit moves
 * the task to the picked day and sends it to the redistribution service. Only the calendar day
 * changes: the start keeps its time of day, and the end is the new start plus the old length. A
 * progress dialog covers the request. showLoading creates it, and hideLoading drops it on either
 * answer and in onDestroy. On success three bus events go out so other screens react, then the
 * screen closes.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.utils.ExceptionUtils;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.Calendar;

import rx.Subscriber;
import rx.Subscription;

/**
 * Re-sends a task to its executor on another day: the task keeps its times of day and its length,
 * and the service makes it a task to do again. The detail screens close on event_task_rearrange.
 */
public class TaskReArrangeActivity extends BaseActivity {

    public static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";

    private DailyTask mDailyTask;
    private DatePicker mDpDate;
    private ProgressDialog mLoadingDialog;
    private Subscription mSubscription;

    public static void start(Context context, DailyTask dailyTask) {
        Intent starter = new Intent(context, TaskReArrangeActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        if (!(context instanceof android.app.Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_task_rearrange);
        initToolbar();
        mDailyTask = getIntent().getParcelableExtra(EXTRA_DAILY_TASK);
        if (mDailyTask == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_task_name)).setText(mDailyTask.getTaskName());
        ((TextView) findViewById(R.id.tv_executor)).setText(mDailyTask.getExecutorName());
        ((TextView) findViewById(R.id.tv_task_time)).setText(TimeUtil.getFormatTime(mDailyTask.getStartTime(), mDailyTask.getEndTime()));
        mDpDate = (DatePicker) findViewById(R.id.dp_date);
        Calendar today = Calendar.getInstance();
        // The minimum is one second before now, which keeps today pickable and closes off earlier
        // days.
        mDpDate.setMinDate(today.getTimeInMillis() - 1000);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Example: a task from 09:00 to 10:30 has a length of 5,400,000 ms. set() changes only year,
     * month and day, so the start becomes 09:00 on the picked day and the end 10:30 on it.
     * mDailyTask is changed in place before the request, so the held object carries the new times
     * whether or not the request succeeds.
     */
    private void submit() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(mDailyTask.getStartTime());
        // The length is taken before the start moves, because the end is rebuilt from it.
        long length = mDailyTask.getEndTime() - mDailyTask.getStartTime();
        start.set(mDpDate.getYear(), mDpDate.getMonth(), mDpDate.getDayOfMonth());
        mDailyTask.setStartTime(start.getTimeInMillis());
        mDailyTask.setEndTime(start.getTimeInMillis() + length);
        showLoading();
        // The DailyTask in the answer is not used; success is only reported and broadcast.
        mSubscription = TransactionHttpCom.redistribution(mDailyTask).subscribe(new Subscriber<DailyTask>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtils.display(TaskReArrangeActivity.this, ExceptionUtils.getExceptionMessage(e, R.string.transaction_rearrange_fail));
            }

            @Override
            public void onNext(DailyTask dailyTask) {
                hideLoading();
                ToastUtils.display(TaskReArrangeActivity.this, R.string.transaction_rearrange_success);
                EventBus.postEvent("event_task_rearrange");
                EventBus.postEvent("event_refresh_list");
                EventBus.postEvent("event_task_trace_to_load_data");
                finish();
            }
        });
    }

    private void showLoading() {
        // Built once and reused until hideLoading drops it. Touches outside don't close it, so it
        // stays up until the request answers.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setMessage(getString(R.string.transaction_submit_loading));
        }
        mLoadingDialog.show();
    }

    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Nulling the field makes the next showLoading build a fresh dialog.
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled and the dialog dismissed before the activity goes, so neither
        // outlives its window.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        hideLoading();
        super.onDestroy();
    }
}
