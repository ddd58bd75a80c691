/*
 * Shows the task's name, an opinion box and two buttons. Either button sends one audit request
 * with the task id, whether the task passed and the typed opinion. The task comes in as a
 * parcelable extra set by start, and the screen closes at once if it is missing. Only one request
 * runs at a time: it is held in mSubscription, which onClick checks and onDestroy cancels. On
 * success the trace screen is told to reload and this screen closes; on failure a toast shows the
 * service's message or a generic one.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.AuditModel;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.DailyTaskResponse;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Subscriber;
import rx.Subscription;

/**
 * Audit of a task waiting for it (audit state 1): pass or fail, with an opinion.
 */
public class TaskAuditActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";

    private DailyTask mDailyTask;
    private EditText mEtOpinion;
    private Subscription mSubscription;

    public static void start(Context context, DailyTask dailyTask) {
        Intent starter = new Intent(context, TaskAuditActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        // Starting an activity from a context that is not an Activity, such as an application or
        // service context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_task_audit);
        initToolbar();
        mDailyTask = getIntent().getParcelableExtra(EXTRA_DAILY_TASK);
        if (mDailyTask == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_task_name)).setText(mDailyTask.getTaskName());
        mEtOpinion = (EditText) findViewById(R.id.et_opinion);
        findViewById(R.id.btn_pass).setOnClickListener(this);
        findViewById(R.id.btn_fail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the pass button counts as fail; only the pass and fail buttons are
        // wired to this listener.
        boolean pass = v.getId() == R.id.btn_pass;
        // A second tap while a request is still running is ignored, so one audit is not sent
        // twice.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            return;
        }
        mSubscription = TransactionHttpCom.putTaskAudit(new AuditModel(mDailyTask.getId(), pass, mEtOpinion.getText().toString()))
                .subscribe(new Subscriber<DailyTaskResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The service's extra error message is used only when the error is a
                        // ResourceException that carries one. Otherwise, or when that message is
                        // empty, the generic submit-fail text is shown.
                        String message = e instanceof ResourceException && ((ResourceException) e).getExtraErrorInfo() != null
                                ? ((ResourceException) e).getExtraErrorInfo().getMessage() : null;
                        Toast.makeText(TaskAuditActivity.this, TextUtils.isEmpty(message) ? getString(R.string.transaction_submit_fail) : message,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(DailyTaskResponse response) {
                        Toast.makeText(TaskAuditActivity.this, R.string.transaction_audit_success, Toast.LENGTH_SHORT).show();
                        // Asks the task trace screen to reload so it picks up the audit result
                        // before this screen closes.
                        EventBus.postEvent("event_task_trace_to_load_data");
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling a running request keeps its callbacks from toasting or finishing on a
        // destroyed activity.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
