package com.nd.erp.todo.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.library.mvp.BaseMvpActivity;
import com.nd.erp.todo.common.TextLengthWatcher;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.presenter.TodoAcceptancePresenter;
import com.nd.erp.todo.view.AttachmentManager;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.erp.todo.view.inter.ITodoAcceptanceView;
import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TodoAcceptanceActivity extends BaseMvpActivity<TodoAcceptancePresenter, ITodoAcceptanceView> implements
        ITodoAcceptanceView, View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvCompleteTime;
    private EditText mEtContent;
    private TextView mTvContentCount;
    private TextView mTvAttachment;
    private Button mBtnSave;
    private EnPeopleOrder mEnPeopleOrder;

    public TodoAcceptanceActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Stores the order under the key "EnPeopleOrder", the same key loadIntent reads back; the
     * result set in back() returns to ctx together with requestCode.
     */
    public static void startForResult(Activity ctx, EnPeopleOrder order, int requestCode) {
        Intent intent = new Intent(ctx, TodoAcceptanceActivity.class);
        intent.putExtra("EnPeopleOrder", order);
        ctx.startActivityForResult(intent, requestCode);
    }

    @Override
    protected TodoAcceptancePresenter createPresenter() {
        return new TodoAcceptancePresenter();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.erp_todo_activity_acceptance);
        mPresenter.bindContext(this);
    }

    @Override
    protected void loadIntent() {
        // The cast needs the extra to be the Serializable EnPeopleOrder that startForResult adds;
        // any other value under this key fails the cast.
        mEnPeopleOrder = (EnPeopleOrder) getIntent().getSerializableExtra("EnPeopleOrder");

        if (mEnPeopleOrder == null) {
            // finish() only schedules the close, so later lifecycle steps can still run with a
            // null order; processLogic and the save branch check for that.
            finish();
        }
    }

    @Override
    protected void bindViews() {
        mPresenter.bindContext(this);
        mIvBack = (ImageView) findViewById(R.id.btn_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvCompleteTime = (TextView) findViewById(R.id.tv_complete_time);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvContentCount = (TextView) findViewById(R.id.tv_content_count);
        mTvAttachment = (TextView) findViewById(R.id.tv_attachment);
        mBtnSave = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The watcher gets 1000 along with the edit box and the counter view, so the counter
        // follows what is typed into mEtContent.
        mEtContent.addTextChangedListener(new TextLengthWatcher(1000, mEtContent, mTvContentCount));

        if (mEnPeopleOrder != null) {
            mTvTitle.setText(mEnPeopleOrder.getXmName());
            mTvCompleteTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(mEnPeopleOrder.getDemDate()));

            // The count shown is existing plus pending: with 2 attachments under the order code
            // and 1 uploaded here under toString(), the format receives 3.
            List<AttachmentManager.Attachment> attachments = AttachmentManager.INSTANCE.getAttachment(mEnPeopleOrder.getCode());
            List<AttachmentManager.Attachment> uploadAttachments = AttachmentManager.INSTANCE.getAttachment(toString());
            mTvAttachment.setText(String.format(
                    Locale.getDefault(),
                    getString(R.string.erp_todo_attachment_fmt),
                    attachments.size() + uploadAttachments.size()));
        }
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mTvAttachment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            finish();
        } else if (v == mBtnSave && mEnPeopleOrder != null) {
            // Uploads are looked up under toString(), the same key used for counting and for
            // clearing in onDestroy, so that key must stay stable for this activity's whole
            // lifetime.
            mPresenter.examTodo(mEnPeopleOrder, UserWrapper.getCurrentUserId(), mEtContent.getText().toString(), AttachmentManager.INSTANCE.convertUploadResult(toString()));
        } else if (v == mTvAttachment) {
            mPresenter.requestAttachments(this, mEnPeopleOrder);
        }
    }

    @Override
    public void back() {
        // RESULT_OK is set before the base back() runs, so the caller of startForResult receives
        // it when this activity closes.
        setResult(RESULT_OK);
        super.back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recomputed on every return from a launched screen, whatever the request or result code,
        // using the same sum as processLogic.
        List<AttachmentManager.Attachment> attachments = AttachmentManager.INSTANCE.getAttachment(mEnPeopleOrder.getCode());
        List<AttachmentManager.Attachment> uploadAttachments = AttachmentManager.INSTANCE.getAttachment(toString());
        mTvAttachment.setText(String.format(
                Locale.getDefault(),
                getString(R.string.erp_todo_attachment_fmt),
                attachments.size() + uploadAttachments.size()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除本页的上传附件
        AttachmentManager.INSTANCE.removeAttachment(toString());
    }
}
