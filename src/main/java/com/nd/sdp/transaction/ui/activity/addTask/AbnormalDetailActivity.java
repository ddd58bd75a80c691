/*
 * Shows one task exception: a status block chosen from its state, a log list, and two buttons for
 * the reporter's verdict. The model arrives as a Parcelable extra via start. initView redraws the
 * whole screen from any model, so it is reused after onActivityResult, after the satisfied reply
 * and after pull-to-refresh. The satisfied reply and the refresh each keep one Subscription, which
 * is cancelled before a new request and again in onDestroy. A successful response also posts a
 * list refresh event on EventBus.
 */
package com.nd.sdp.transaction.ui.activity.addTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.ExceptionModel;
import com.nd.sdp.transaction.sdk.bean.TaskExceptionFeedback;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.activity.BaseActivity;
import com.nd.sdp.transaction.ui.activity.ContinueFeedbackActivity;
import com.nd.sdp.transaction.ui.activity.adapter.AbnormalLogAdapter;
import com.nd.sdp.transaction.ui.widget.SwipeRefreshView;

import rx.Subscriber;
import rx.Subscription;

public class AbnormalDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * This key is shared by start, onCreate and the intent sent to ContinueFeedbackActivity. The
     * result that comes back is read under a different key, "exception_model".
     */
    private static final String EXTRA_EXCEPTION_MODEL = "EXTRA_EXCEPTION_MODEL";
    private static final int REQUEST_CODE = 203;
    private ExceptionModel mExceptionModel;
    private Subscription subscription;
    private SwipeRefreshView mRefreshView;
    private Subscription mExceptionSubscription;

    public static void start(Context context, ExceptionModel exceptionModel) {
        Intent starter = new Intent(context, AbnormalDetailActivity.class);
        starter.putExtra(EXTRA_EXCEPTION_MODEL, exceptionModel);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_abnormal_detail);
        initToolbar();

        mExceptionModel = getIntent().getParcelableExtra(EXTRA_EXCEPTION_MODEL);
        initView(mExceptionModel);
    }

    /**
     * A null model returns before mRefreshView or the buttons are set up. Each call first resets
     * the check block and the line, so a redraw with a new state never keeps the visibility from
     * the previous state.
     */
    private void initView(ExceptionModel mExceptionModel) {
        if (mExceptionModel == null) {
            return;
        }
        this.mExceptionModel = mExceptionModel;

        mRefreshView = (SwipeRefreshView) findViewById(R.id.srv_refresh);
        mRefreshView.setOnRefreshListener(this);

        ImageView ivStatus = (ImageView) findViewById(R.id.iv_status);
        TextView tvStatus = (TextView) findViewById(R.id.tv_status);
        TextView tvStatusDetail = (TextView) findViewById(R.id.tv_status_detail);
        View llWaitCheck = findViewById(R.id.ll_wait_check);
        View vLine = findViewById(R.id.v_line);

        String state = mExceptionModel.getExceptionState();
        llWaitCheck.setVisibility(View.GONE);
        vLine.setVisibility(View.INVISIBLE);

        // UNTREATED shows the first status, the next five states share the accepted status, and
        // SOLVED shows the complete status. Only TERMINATED and CHECK_PASS also show the check
        // block and line. Any other state keeps the image and texts from before.
        if (ExceptionModel.UNTREATED.equals(state)) {
            ivStatus.setImageResource(R.drawable.transaction_exception_accepte);
            tvStatus.setText(R.string.transaction_exception_accepte);
            tvStatusDetail.setText(R.string.transaction_exception_accepte_detail);

        } else if (ExceptionModel.DISTRIBUTED.equals(state)
                || ExceptionModel.ASSIGNED.equals(state)
                || ExceptionModel.WAIT_CHECK.equals(state)
                || ExceptionModel.TERMINATED.equals(state)
                || ExceptionModel.CHECK_PASS.equals(state)) {
            ivStatus.setImageResource(R.drawable.transaction_exception_accepted);
            tvStatus.setText(R.string.transaction_exception_accepted);
            tvStatusDetail.setText(R.string.transaction_exception_accepted_detail);
            if (ExceptionModel.TERMINATED.equals(state)
                    || ExceptionModel.CHECK_PASS.equals(state)) {
                llWaitCheck.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
            }
        } else if (ExceptionModel.SOLVED.equals(state)) {
            ivStatus.setImageResource(R.drawable.transaction_exception_complete);
            tvStatus.setText(R.string.transaction_exception_complete);
            tvStatusDetail.setText(R.string.transaction_exception_complete_detail);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is set on each redraw, so the log list always matches the latest model.
        recyclerView.setAdapter(new AbnormalLogAdapter(mExceptionModel.getExceptionLog(), this));

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm opens ContinueFeedbackActivity for a result under REQUEST_CODE, and the screen
        // redraws from whatever model it returns.
        if (id == R.id.btn_confirm) {
            Intent intent = new Intent(this, ContinueFeedbackActivity.class);
            intent.putExtra(EXTRA_EXCEPTION_MODEL, mExceptionModel);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (id == R.id.btn_cancel) {
            // Cancel sends a satisfied verdict with empty feedback text for this exception's id. A
            // request still running from an earlier tap is unsubscribed first, so only the latest
            // response updates the screen.
            TaskExceptionFeedback feedback = new TaskExceptionFeedback();
            feedback.setIsSatisfied("true");
            feedback.setFeedback("");
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            subscription = TransactionHttpCom.putTaskExceptionFeedback(feedback, mExceptionModel.getId())
                    .subscribe(new Subscriber<ExceptionModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors are reported to the user with a short message.
                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.display(AbnormalDetailActivity.this, "操作失败");
                        }

                        @Override
                        public void onNext(ExceptionModel s) {
                            // The server returns the updated exception. A non-null one posts the
                            // refresh event for other lists and redraws this screen; a null one is
                            // shown as a failure.
                            if (s != null) {
                                // 列表刷新
                                EventBus.postEvent("event_refresh_task_exception_list");
                                initView(s);
                            } else {
                                ToastUtils.display(AbnormalDetailActivity.this, "操作失败");
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, not resultCode. The returned
        // model replaces mExceptionModel before initView runs.
        if (requestCode == REQUEST_CODE && data != null) {
            mExceptionModel = data.getParcelableExtra("exception_model");
            initView(mExceptionModel);
        }
    }

    @Override
    public void onRefresh() {
        // Re-fetches the same exception by id. The spinner is cleared only in onNext and onError,
        // since onCompleted does nothing.
        mRefreshView.setRefreshing(true);
        if (mExceptionSubscription != null && !mExceptionSubscription.isUnsubscribed()) {
            mExceptionSubscription.unsubscribe();
        }
        mExceptionSubscription = TransactionHttpCom.getExceptionDetail(mExceptionModel.getId()).subscribe(new Subscriber<ExceptionModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mRefreshView.setRefreshing(false);
            }

            @Override
            public void onNext(ExceptionModel s) {
                mRefreshView.setRefreshing(false);

                if (s != null) {
                    // 列表刷新
                    EventBus.postEvent("event_refresh_task_exception_list");
                    initView(s);
                }else{
                    ToastUtils.display(AbnormalDetailActivity.this, "操作失败");
                }
            }
        });
    }

    /**
     * Both pending requests are cancelled before the activity goes away, so their callbacks no
     * longer update its views.
     */
    @Override
    protected void onDestroy() {
        if(subscription != null&&!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }

        if (mExceptionSubscription != null && !mExceptionSubscription.isUnsubscribed()) {
            mExceptionSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
