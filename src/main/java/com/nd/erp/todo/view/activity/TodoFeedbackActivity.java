package com.nd.erp.todo.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.library.mvp.BaseMvpActivity;
import com.nd.erp.todo.common.TextLengthWatcher;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.presenter.TodoFeedbackPresenter;
import com.nd.erp.todo.view.AttachmentManager;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.erp.todo.view.inter.ITodoFeedbackView;
import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TodoFeedbackActivity extends BaseMvpActivity<TodoFeedbackPresenter, ITodoFeedbackView> implements ITodoFeedbackView, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public TodoFeedbackActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Fragment variant: uses the fragment's activity as context and starts through the fragment so
     * the result returns to it.
     */
    public static void startForResult(Fragment ctx, EnPeopleOrder enPeopleOrder, int requestCode) {
        final Intent intent = new Intent(ctx.getActivity(), TodoFeedbackActivity.class);
        intent.putExtra("EnPeopleOrder", enPeopleOrder);
        ctx.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity ctx, EnPeopleOrder enPeopleOrder, int requestCode) {
        final Intent intent = new Intent(ctx, TodoFeedbackActivity.class);
        intent.putExtra("EnPeopleOrder", enPeopleOrder);
        ctx.startActivityForResult(intent, requestCode);
    }

    private EnPeopleOrder mEnPeopleOrder;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvCompleteTime;
    private SeekBar mSbProgress;
    private TextView mTvProgress;
    private EditText mEtContent;
    private TextView mTvContentCount;
    private TextView mTvAttachment;
    private Button mBtnSave;

    @Override
    protected TodoFeedbackPresenter createPresenter() {
        return new TodoFeedbackPresenter();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.erp_todo_activity_feedback);
        mPresenter.bindContext(this);
    }

    @Override
    protected void loadIntent() {
        // finish() does not stop the remaining setup calls, which is why processLogic and onClick
        // check mEnPeopleOrder for null again.
        mEnPeopleOrder = (EnPeopleOrder) getIntent().getSerializableExtra("EnPeopleOrder");
        if (mEnPeopleOrder == null) {
            finish();
        }
    }

    @Override
    protected void bindViews() {
        mPresenter.bindContext(this);
        mIvBack = (ImageView) findViewById(R.id.btn_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvCompleteTime = (TextView) findViewById(R.id.tv_complete_time);
        mSbProgress = (SeekBar) findViewById(R.id.sb_progress);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvContentCount = (TextView) findViewById(R.id.tv_content_count);
        mTvAttachment = (TextView) findViewById(R.id.tv_attachment);
        mBtnSave = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mEtContent.addTextChangedListener(new TextLengthWatcher(100, mEtContent, mTvContentCount));
        if (mEnPeopleOrder != null) {
            mTvTitle.setText(mEnPeopleOrder.getXmName());
            // Shows the due date to the minute with the device's default locale.
            mTvCompleteTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(mEnPeopleOrder.getDemDate()));
            // Progress is narrowed to int with a cast before it is applied to the seek bar.
            final int progress = (int) mEnPeopleOrder.getlXMPercent();
            mSbProgress.setProgress(progress);
            // Called directly with a null SeekBar so the label shows the starting value;
            // onProgressChanged ignores the seekBar argument, so null is accepted.
            onProgressChanged(null, progress, false);
            List<AttachmentManager.Attachment> attachments = AttachmentManager.INSTANCE.getAttachment(mEnPeopleOrder.getCode());
            // this.toString() serves as a per-instance key for attachments added during this
            // visit, kept apart from those already saved under the order code.
            List<AttachmentManager.Attachment> uploadAttachments = AttachmentManager.INSTANCE.getAttachment(this.toString());
            // The label shows the sum of both lists; 2 saved plus 1 new gives 3 in the
            // erp_todo_attachment_fmt string.
            mTvAttachment.setText(String.format(Locale.getDefault(), getString(R.string.erp_todo_attachment_fmt), attachments.size() + uploadAttachments.size()));
        }
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mTvAttachment.setOnClickListener(this);
        mSbProgress.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            finish();
        } else if (v == mBtnSave && mEnPeopleOrder != null) {
            // Content is sent untrimmed; progress is the seek bar's current value, and attachments
            // are the uploads collected under this instance's key.
            mPresenter.feedback(mEnPeopleOrder, UserWrapper.getCurrentUserId(), mEtContent.getText().toString(), mSbProgress.getProgress(), AttachmentManager.INSTANCE.convertUploadResult(this.toString()));
        } else if (v == mTvAttachment) {
            // The attachment screen is opened by the presenter; the count is refreshed afterwards
            // in onActivityResult.
            mPresenter.requestAttachments(this, mEnPeopleOrder);
        }
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recounts on every returned result, whatever the request code, so attachments added
        // elsewhere show up immediately.
        List<AttachmentManager.Attachment> attachments = AttachmentManager.INSTANCE.getAttachment(mEnPeopleOrder.getCode());
        List<AttachmentManager.Attachment> uploadAttachments = AttachmentManager.INSTANCE.getAttachment(this.toString());
        mTvAttachment.setText(String.format(Locale.getDefault(), getString(R.string.erp_todo_attachment_fmt), attachments.size() + uploadAttachments.size()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AttachmentManager.INSTANCE.removeAttachment(this.toString());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // "%d%%" renders a literal percent sign, so 75 becomes "75%".
        mTvProgress.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
