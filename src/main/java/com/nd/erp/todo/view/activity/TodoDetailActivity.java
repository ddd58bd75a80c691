package com.nd.erp.todo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nd.app.factory.yawy.R;
import com.nd.erp.todo.common.CloudBizJSONRequest;
import com.nd.erp.todo.common.HttpParams;
import com.nd.erp.todo.common.SysContext;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.entity.EnUploadResult;
import com.nd.erp.todo.presenter.TodoPresenter;
import com.nd.erp.todo.view.AttachmentManager;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.erp.todo.view.fragment.TodoAttachmentFragment;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.functions.Action1;

/**
 * 任务详情(extra EnPeopleOrder)：任务信息、附件，以及按身份可做的操作——执行人反馈进度、申请延期；
 * 验收人/下达人批准延期、验收。操作成功后重新加载任务，返回时结果为 RESULT_OK。
 */
public class TodoDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String KEY_ORDER = "EnPeopleOrder";
    /**
     * Both request codes are only passed out. onActivityResult reacts to RESULT_OK whichever code
     * comes back.
     */
    private static final int REQUEST_CODE_FEEDBACK = 1;
    private static final int REQUEST_CODE_ACCEPTANCE = 2;
    /** 延期申请中 */
    private static final int STATUS_DELAY_APPLYING = 45;

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private EnPeopleOrder mOrder;
    private TextView mTvTitle;
    private TextView mTvProject;
    private TextView mTvPlacer;
    private TextView mTvExecutor;
    private TextView mTvEnd;
    private TextView mTvProgress;
    private View mBtnFeedback;
    private View mBtnDelay;
    private View mBtnAcceptDelay;
    private View mBtnAcceptance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrder = (EnPeopleOrder) getIntent().getSerializableExtra(KEY_ORDER);
        // Without the extra there is nothing to show, so the activity closes before inflating the
        // layout or looking up any view.
        if (mOrder == null) {
            finish();
            return;
        }
        setContentView(R.layout.erp_todo_activity_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvProject = (TextView) findViewById(R.id.tv_project);
        mTvPlacer = (TextView) findViewById(R.id.tv_placer);
        mTvExecutor = (TextView) findViewById(R.id.tv_name);
        mTvEnd = (TextView) findViewById(R.id.tv_end);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mBtnFeedback = findViewById(R.id.btn_feedback);
        mBtnDelay = findViewById(R.id.btn_delay);
        mBtnAcceptDelay = findViewById(R.id.btn_accept_delay);
        mBtnAcceptance = findViewById(R.id.btn_acceptance);
        findViewById(R.id.btn_left).setOnClickListener(this);
        mBtnFeedback.setOnClickListener(this);
        mBtnDelay.setOnClickListener(this);
        mBtnAcceptDelay.setOnClickListener(this);
        mBtnAcceptance.setOnClickListener(this);
        showOrder();
        loadAttachments();
    }

    private void showOrder() {
        mTvTitle.setText(mOrder.getXmName());
        mTvProject.setText(mOrder.getProjectName());
        mTvPlacer.setText(mOrder.getOuPersonName());
        mTvExecutor.setText(mOrder.getInPersonName());
        // A missing due date shows as empty text instead of being passed to format.
        mTvEnd.setText(mOrder.getDemDate() == null ? "" : mFormat.format(mOrder.getDemDate()));
        // The int cast drops any fraction, so a percent of 87.6 shows as "87%".
        mTvProgress.setText(String.format(Locale.getDefault(), "%d%%", (int) mOrder.getlXMPercent()));

        String me = UserWrapper.getCurrentUserId();
        // Any lState other than 6 or 8 counts as uncompleted for the button rules below.
        boolean uncompleted = mOrder.getlState() != 6 && mOrder.getlState() != 8;
        // TextUtils.equals treats two nulls as equal, so a null current user id matches an order
        // whose code is also null.
        boolean executor = TextUtils.equals(me, mOrder.getInPersonCode());
        boolean checker = TextUtils.equals(me, mOrder.getcPersonCode());
        boolean delayApplying = mOrder.getlStatus() == STATUS_DELAY_APPLYING;
        mBtnFeedback.setVisibility(executor && uncompleted ? View.VISIBLE : View.GONE);
        // Applying for a delay is hidden while lStatus equals STATUS_DELAY_APPLYING, so the
        // executor cannot file a second application on top of a pending one.
        mBtnDelay.setVisibility(executor && uncompleted && !delayApplying ? View.VISIBLE : View.GONE);
        // Approving a delay is offered to the checker or the placer while an application is
        // pending, whatever the completion state.
        mBtnAcceptDelay.setVisibility((checker || TextUtils.equals(me, mOrder.getOuPersonCode())) && delayApplying
                ? View.VISIBLE : View.GONE);
        // Acceptance needs the checker, an uncompleted order and a percent of at least 100. A
        // percent of 99.9 keeps the button hidden.
        mBtnAcceptance.setVisibility(checker && uncompleted && mOrder.getlXMPercent() >= 100 ? View.VISIBLE : View.GONE);
    }

    /**
     * 任务的附件放在 AttachmentManager 的任务单编码下，加载后显示(只读：点开或下载)
     */
    private void loadAttachments() {
        final String code = mOrder.getCode();
        TodoPresenter.request(this, new Callable<List<EnUploadResult>>() {
            @Override
            public List<EnUploadResult> call() throws Exception {
                return CloudBizJSONRequest.send(SysContext.getServerUrl("ToDoList", "GetAttachments"),
                        new HttpParams().put("code", code), new HashMap<>(), new TypeToken<List<EnUploadResult>>() {
                        }.getType());
            }
        }, new Action1<List<EnUploadResult>>() {
            @Override
            public void call(List<EnUploadResult> results) {
                // The request can finish after the user has left. Skipping then avoids a fragment
                // transaction on a finishing activity.
                if (isFinishing()) {
                    return;
                }
                List<AttachmentManager.Attachment> attachments = AttachmentManager.INSTANCE.getAttachment(code);
                // The list under the order code is shared and live, so it is cleared first. A
                // reload then replaces the entries instead of appending duplicates.
                attachments.clear();
                for (EnUploadResult result : results) {
                    attachments.add(new AttachmentManager.Attachment().setUploadResult(result));
                }
                TodoAttachmentFragment fragment = new TodoAttachmentFragment();
                Bundle args = new Bundle();
                args.putString(TodoAttachmentFragment.KEY_PAGE, code);
                fragment.setArguments(args);
                // replace swaps out any fragment left from an earlier load.
                // commitAllowingStateLoss is used because this callback can arrive after state was
                // saved, where commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_attachment, fragment).commitAllowingStateLoss();
            }
        });
    }

    private void reload() {
        final String code = mOrder.getCode();
        TodoPresenter.request(this, new Callable<EnPeopleOrder>() {
            @Override
            public EnPeopleOrder call() throws Exception {
                return CloudBizJSONRequest.sendForEntity(SysContext.getServerUrl("ToDoList", "GetOrder"),
                        new HttpParams().put("code", code), new HashMap<>(), EnPeopleOrder.class);
            }
        }, new Action1<EnPeopleOrder>() {
            @Override
            public void call(EnPeopleOrder order) {
                // A null order from the server leaves the current display unchanged.
                if (order != null && !isFinishing()) {
                    mOrder = order;
                    showOrder();
                    loadAttachments();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_feedback) {
            TodoFeedbackActivity.startForResult(this, mOrder, REQUEST_CODE_FEEDBACK);
        } else if (id == R.id.btn_delay) {
            // No request code is passed here. onActivityResult ignores the code anyway and only
            // checks the result.
            TodoActionApplyDelayActivity.startForResult(this, mOrder);
        } else if (id == R.id.btn_accept_delay) {
            TodoActionAcceptDelayActivity.startForResult(this, mOrder);
        } else if (id == R.id.btn_acceptance) {
            TodoAcceptanceActivity.startForResult(this, mOrder, REQUEST_CODE_ACCEPTANCE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Lets whoever opened this screen see RESULT_OK when it closes.
            setResult(RESULT_OK);
            reload();
        }
    }
}
