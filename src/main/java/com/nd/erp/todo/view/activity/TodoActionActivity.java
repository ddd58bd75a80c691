/*
 * Abstract base for task action screens. It reads an OrderWrapper extra, binds the presenter and
 * the back and save buttons, and turns a save tap into the subclass's onConfirm. Subclasses supply
 * the layout, their own views and onConfirm. The presenter callbacks here do nothing, so a
 * subclass overrides only those it uses. The request codes let a launcher's onActivityResult tell
 * the action screens apart.
 */
package com.nd.erp.todo.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.library.mvp.BaseMvpActivity;
import com.nd.erp.todo.entity.EnPeopleFeedback;
import com.nd.erp.todo.entity.EnTaskReason;
import com.nd.erp.todo.presenter.TodoActionPresenter;
import com.nd.erp.todo.view.inter.ITodoActionView;
import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 任务可操作的Activity抽象父类<br>
 * 用于处理：督办夹、延期、暂停、恢复、退回重做 操作
 */
public abstract class TodoActionActivity extends BaseMvpActivity<TodoActionPresenter, ITodoActionView> implements
        ITodoActionView, View.OnClickListener {
    /**
     * The codes run one after another, from 498 for APPLY_DELAY to 505 for END (APPLY_DELAY + 7),
     * so each action returns a distinct request code; changing the base value shifts all of them.
     */
    public static final int REQUEST_CODE_BASE = 497;
    /**
     * 延期申请
     */
    public static final int REQUEST_CODE_APPLY_DELAY = REQUEST_CODE_BASE + 1;
    /**
     * 批准 延期申请
     */
    public static final int REQUEST_CODE_ACCEPT_DELAY = REQUEST_CODE_APPLY_DELAY + 1;
    /**
     * 驳回 延期申请
     */
    public static final int REQUEST_CODE_REFUSE_DELAY = REQUEST_CODE_APPLY_DELAY + 2;
    /**
     * 督办夹
     */
    public static final int REQUEST_CODE_URGE = REQUEST_CODE_APPLY_DELAY + 3;
    /**
     * 驳回任务
     */
    public static final int REQUEST_CODE_REFUSE = REQUEST_CODE_APPLY_DELAY + 4;
    /**
     * 退回重做
     */
    public static final int REQUEST_CODE_REWORK = REQUEST_CODE_APPLY_DELAY + 5;
    /**
     * 暂停/恢复
     */
    public static final int REQUEST_CODE_STOP = REQUEST_CODE_APPLY_DELAY + 6;
    /**
     * 审批/验收
     */
    public static final int REQUEST_CODE_END = REQUEST_CODE_APPLY_DELAY + 7;
    /**
     * 申请延期时限目标
     */
    public static final String CODE_REQUEST_DELAY = "08";
    /**
     * 拒绝申请延期时限
     */
    public static final String CODE_REFUSE_DELAY = "11";
    /**
     * 拒绝申请任务
     */
    public static final String CODE_REFUSE = "12";
    /**
     * 退回重做
     */
    public static final String CODE_REWORK = "02";
    /**
     * 暂停
     */
    public static final String CODE_STOP = "07";
    /**
     * Package-private key shared by the subclasses' startForResult methods and by loadIntent; both
     * sides must use it for the wrapper to be found.
     */
    static final String ENTITY_KEY = "OrderWrapper";
    protected static final SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private ImageView mIvBack;
    private Button mBtnSave;
    /**
     * Null when the extra is missing; subclasses check it before filling their views.
     */
    protected ITodoActionView.OrderWrapper mActionOrder;

    public TodoActionActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected TodoActionPresenter createPresenter() {
        return new TodoActionPresenter();
    }

    @Override
    protected void loadIntent() {
        mActionOrder = (ITodoActionView.OrderWrapper) getIntent().getSerializableExtra(ENTITY_KEY);

        // finish() does not stop the remaining setup calls, which is why subclasses still check
        // mActionOrder for null.
        if (mActionOrder == null) {
            finish();
        }
    }

    @Override
    protected void bindViews() {
        mPresenter.bindContext(this);
        mIvBack = (ImageView) findViewById(R.id.btn_left);
        mBtnSave = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Subclasses that handle more clicks call super.onClick first, which keeps this back and
        // save handling.
        if (v == mIvBack) {
            finish();
        } else if (v == mBtnSave) {
            onConfirm();
        }
    }

    @Override
    public void onUrgeQuickMemoLoaded(List<String> result) {
    }

    @Override
    public void onOperateReasonLoaded(List<EnTaskReason> reasons) {
    }

    /**
     * Called on each tap of the save button; implementations send the action through mPresenter.
     */
    protected abstract void onConfirm();

    @Override
    public void onFeedbackLoaded(EnPeopleFeedback feedback) {

    }
}
