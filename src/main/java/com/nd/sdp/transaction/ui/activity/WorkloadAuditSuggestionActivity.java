/*
 * Reuses the task audit layout, with the opinion box serving as the suggestion field and only one
 * of the two buttons shown. The decision comes from the pass extra, which defaults to false, and
 * only the button matching it stays visible. Tapping it posts a workload audit for the task's id
 * with the decision and the typed suggestion, one request at a time. An answer with an item is
 * broadcast under EVENT_TASK_WORKLOAD_AUDIT_CHANGED and closes the screen. An error or an empty
 * answer shows the generic fail toast.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.DailyTaskResponse;
import com.nd.sdp.transaction.sdk.bean.WorkloadAuditRequest;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import rx.Subscriber;
import rx.Subscription;

/**
 * The workload auditor's suggestion on a custom task's workload application: the decision (pass
 * or fail) comes with the start, the auditor writes the suggestion and sends both.
 */
public class WorkloadAuditSuggestionActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";
    private static final String EXTRA_PASS = "pass";

    private DailyTask mDailyTask;
    private boolean mPass;
    private EditText mEtSuggestion;
    private Subscription mSubscription;

    public static void start(Context context, DailyTask dailyTask, boolean pass) {
        Intent starter = new Intent(context, WorkloadAuditSuggestionActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        starter.putExtra(EXTRA_PASS, pass);
        // Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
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
        // A missing extra reads as fail.
        mPass = getIntent().getBooleanExtra(EXTRA_PASS, false);
        ((TextView) findViewById(R.id.tv_task_name)).setText(mDailyTask.getTaskName());
        mEtSuggestion = (EditText) findViewById(R.id.et_opinion);
        // Only the button of the decision taken on the detail is offered.
        View submit = findViewById(mPass ? R.id.btn_pass : R.id.btn_fail);
        // The other button is hidden, so the decision can't be changed on this screen.
        findViewById(mPass ? R.id.btn_fail : R.id.btn_pass).setVisibility(View.GONE);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A second tap while a request is still running is ignored, so the audit is not posted
        // twice.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            return;
        }
        mSubscription = TransactionHttpCom.postWorkloadAudit(mDailyTask.getId(),
                new WorkloadAuditRequest(mPass, mEtSuggestion.getText().toString()))
                .subscribe(new Subscriber<DailyTaskResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(WorkloadAuditSuggestionActivity.this, R.string.transaction_submit_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(DailyTaskResponse response) {
                        // postWorkloadAudit answers null when the service refused or failed.
                        if (response == null || response.getItem() == null) {
                            Toast.makeText(WorkloadAuditSuggestionActivity.this, R.string.transaction_submit_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(WorkloadAuditSuggestionActivity.this, R.string.transaction_audit_success, Toast.LENGTH_SHORT).show();
                        // Listeners receive the item from the answer, not the task passed in.
                        EventBus.postEvent(Constants.EVENT_TASK_WORKLOAD_AUDIT_CHANGED, response.getItem());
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
