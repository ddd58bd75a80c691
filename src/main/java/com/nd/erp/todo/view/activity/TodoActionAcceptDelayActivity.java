/*
 * Approves a delay request on a task. The base class reads the order wrapper and wires the back
 * and save buttons, and this class shows the task title, the requested end time and the reason.
 * processLogic asks the presenter for the feedback by order code, and the reply arrives in
 * onFeedbackLoaded, which stores it for onConfirm. Saving sends acceptDelay with the order's
 * CPersonCode, its code and the feedback time, and onOperateSuccess returns RESULT_OK.
 */
package com.nd.erp.todo.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.erp.todo.entity.EnPeopleFeedback;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.entity.EnToDoListItem;
import com.nd.erp.todo.view.inter.ITodoActionView;
import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.Locale;

import nd.erp.sdk.util.DateHelper;

/**
 * 任务
 */
public class TodoActionAcceptDelayActivity extends TodoActionActivity {
    private TextView mTvName;
    private TextView mTvEndDate;
    private TextView mTvReason;
    private EnPeopleFeedback mEnPeopleFeedback;

    public TodoActionAcceptDelayActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * All four launchers wrap the order the same way and use REQUEST_CODE_ACCEPT_DELAY; the
     * Fragment versions start from the fragment, so the result goes to that fragment's
     * onActivityResult.
     */
    public static void startForResult(Activity ctx, EnPeopleOrder order) {
        Intent intent = new Intent(ctx, TodoActionAcceptDelayActivity.class);
        intent.putExtra(TodoActionActivity.ENTITY_KEY, ITodoActionView.OrderWrapper.build(order));
        ctx.startActivityForResult(intent, TodoActionActivity.REQUEST_CODE_ACCEPT_DELAY);
    }

    public static void startForResult(Fragment ctx, EnPeopleOrder order) {
        Intent intent = new Intent(ctx.getActivity(), TodoActionAcceptDelayActivity.class);
        intent.putExtra(TodoActionActivity.ENTITY_KEY, ITodoActionView.OrderWrapper.build(order));
        ctx.startActivityForResult(intent, TodoActionActivity.REQUEST_CODE_ACCEPT_DELAY);
    }

    /**
     * 跳转待办事宜
     *
     * @param ctx
     * @param order
     */
    public static void startForResult(Activity ctx, EnToDoListItem order) {
        Intent intent = new Intent(ctx, TodoActionAcceptDelayActivity.class);
        intent.putExtra(TodoActionActivity.ENTITY_KEY, ITodoActionView.OrderWrapper.build(order));
        ctx.startActivityForResult(intent, TodoActionActivity.REQUEST_CODE_ACCEPT_DELAY);
    }

    /**
     * 跳转待办事宜
     *
     * @param ctx
     * @param order
     */
    public static void startForResult(Fragment ctx, EnToDoListItem order) {
        Intent intent = new Intent(ctx.getActivity(), TodoActionAcceptDelayActivity.class);
        intent.putExtra(TodoActionActivity.ENTITY_KEY, ITodoActionView.OrderWrapper.build(order));
        ctx.startActivityForResult(intent, TodoActionActivity.REQUEST_CODE_ACCEPT_DELAY);
    }

    @Override
    protected void loadViewLayout() {
        // No super call is made here; the presenter context is bound in the base bindViews
        // instead.
        setContentView(R.layout.erp_todo_activity_accept_delay);
    }

    @Override
    protected void bindViews() {
        // super runs first to bind the presenter context and the back and save buttons that the
        // base onClick compares against.
        super.bindViews();
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvEndDate = (TextView) findViewById(R.id.tv_end);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        if (mActionOrder != null) {
            mTvName.setText(mActionOrder.getTitle());
            mPresenter.loadFeedback(mActionOrder.getCode());
        }
    }

    @Override
    protected void onConfirm() {
        // If the feedback has not arrived yet, an empty string is sent as the time instead of a
        // formatted one.
        mPresenter.acceptDelay(this, mActionOrder.getCPersonCode(), mActionOrder.getCode(),
                mEnPeopleFeedback == null? "" : DateHelper.DateTimeFormat(mEnPeopleFeedback.getdFTime()));
    }

    @Override
    public void onFeedbackLoaded(EnPeopleFeedback feedback) {
        mEnPeopleFeedback = feedback;
        // feedback is dereferenced directly, so the presenter must pass a non-null value.
        mTvEndDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(feedback.getdFTime()));
        mTvReason.setText(feedback.getsMemo());
    }

    @Override
    public void onOperateSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
