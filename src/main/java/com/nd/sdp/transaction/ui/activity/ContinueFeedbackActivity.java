/*
 * Lets the user write a follow-up reason for a task exception and submit it as unsatisfied
 * feedback. initView reads the exception from the intent, and a text watcher keeps a character
 * counter and the submit button in step with the input. A click builds the feedback and sends it
 * with the exception's id through the HTTP layer. A non-null reply is posted as a refresh event,
 * returned to the caller and closes the page, while an error or a null reply only shows a failure
 * toast. The single Subscription field holds the pending request so it can be dropped on a new
 * submit or on destroy.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.ExceptionModel;
import com.nd.sdp.transaction.sdk.bean.TaskExceptionFeedback;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;

public class ContinueFeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The caller must fill this intent key with the ExceptionModel, whose id is used for the
     * request.
     */
    private static final String EXTRA_EXCEPTION_MODEL = "EXTRA_EXCEPTION_MODEL";

    private static final String LIMIT_TEMPLATE = "%d/100";
    private EditText mEtContent;
    private TextView mTvLimit;
    private Button mButton;
    private ExceptionModel mExceptionModel;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_continue_feedback);
        initToolbar();
        initView();
    }

    private void initView() {
        mExceptionModel = getIntent().getParcelableExtra(EXTRA_EXCEPTION_MODEL);
        mEtContent = (EditText) findViewById(R.id.et_reason);
        mTvLimit = (TextView) findViewById(R.id.tv_limit);
        mButton = (Button) findViewById(R.id.btn_submit);
        mButton.setOnClickListener(this);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int changed) {
                // Whitespace-only input counts as 0; otherwise the full length counts, outer
                // spaces included. So "  ab " shows 5/100 and enables the button, while "   "
                // shows 0/100 and disables it.
                int count = TextUtils.isEmpty(charSequence.toString().trim())
                        ? 0 : charSequence.length();
                mTvLimit.setText(String.format(Locale.getDefault(), LIMIT_TEMPLATE, count));
                mButton.setEnabled(count > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (mButton == view) {
            TaskExceptionFeedback taskExceptionFeedback = new TaskExceptionFeedback();
            // Submitting here always marks the outcome as not satisfied, and the text is sent as
            // typed, without trimming.
            taskExceptionFeedback.setIsSatisfied("false");
            taskExceptionFeedback.setFeedback(mEtContent.getText().toString());
            // Drops an earlier request still in flight, so only the latest submit can post events
            // or finish the page.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = TransactionHttpCom.putTaskExceptionFeedback(taskExceptionFeedback, mExceptionModel.getId())
                    .subscribe(new Subscriber<ExceptionModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.display(ContinueFeedbackActivity.this, "操作失败");
                        }

                        @Override
                        public void onNext(ExceptionModel exceptionModel) {
                            if (exceptionModel != null) {
                                EventBus.postEvent("event_refresh_task_exception_list");
                                Intent data = new Intent();
                                data.putExtra("exception_model", exceptionModel);
                                // Result code 0 is the value of RESULT_CANCELED, and the caller
                                // gets the updated model under "exception_model".
                                setResult(0, data);
                                finish();
                            } else {
                                ToastUtils.display(ContinueFeedbackActivity.this, "操作失败");
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the request's callbacks from running against a destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
