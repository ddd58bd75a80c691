/*
 * Lets the user end the task passed in the intent, either only this occurrence or all occurrences,
 * and requires a reason. onCreate reads the task through initData, and if the task is missing it
 * finishes before any view is set up. initView keeps the two radio buttons exclusive and tracks
 * the choice in mode. It also makes the reason box update a counter and enable submit, and makes
 * the voice icon read the task title aloud. Submit passes task, mode and reason to the presenter.
 * The outcome comes back through the IView callbacks loading, toast and result, and a success
 * broadcasts a reload event and closes the page.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.ui.presenter.ITaskTerminationPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.TaskTerminationPresenterImpl;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.TtsManagerManager;
import com.nd.sdp.transaction.utils.TtsUtil;

import java.util.Locale;

/**
 * 任务终止页面
 */
public class TaskTerminationActivity extends TaskBaseActivity implements ITaskTerminationPresenter.IView {

    /**
     * Key for the Parcelable DailyTask the caller must supply; without it initData finishes the
     * page.
     */
    public static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";

    private static final String ALL = "all";
    private static final String SINGLE = "single";
    /**
     * Counter text for the reason box; a reason of 12 characters shows "12/100".
     */
    private static final String LIMIT_TEMPLATE = "%d/100";

    /**
     * Starts as SINGLE and changes only when a radio button becomes checked; its value is sent
     * unchanged to the presenter on submit.
     */
    private String mode = SINGLE;
    private RadioButton mRbAll;
    private ImageView mIvVoice;
    private RadioButton mRbThis;
    private EditText mEtReason;
    private Button mBtnSubmit;
    private TextView mTvLimit;
    private LinearLayout mLlIsCycle;

    private ITaskTerminationPresenter mITaskTerminationPresenter;

    @Override
    protected int layout() {
        return R.layout.transaction_activity_task_termination;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // 没有任务数据时页面已结束，不再初始化界面
        if (isFinishing()) {
            return;
        }
        initView();
    }

    private void initView() {
        mRbThis = (RadioButton) findViewById(R.id.rb_this);
        mRbAll = (RadioButton) findViewById(R.id.rb_all);

        // 此处逻辑 RadioButton 只能 toggle，所以监听两个 button
        mRbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition acts: unchecking mRbThis here fires that button's
                // listener with false, which is ignored, so the two listeners never call each
                // other in a loop.
                if (isChecked) {
                    mRbThis.setChecked(false);
                    mode = ALL;
                }
            }
        });

        mRbThis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRbAll.setChecked(false);
                    mode = SINGLE;
                }
            }
        });

        // 隐藏设置提醒按钮
        findViewById(R.id.iv_remind_setting).setVisibility(View.GONE);

        mIvVoice = (ImageView) findViewById(R.id.iv_voice);
        mIvVoice.setOnClickListener(this);

        mEtReason = (EditText) findViewById(R.id.et_reason);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mTvLimit = (TextView) findViewById(R.id.tv_limit);

        mBtnSubmit.setOnClickListener(this);
        mLlIsCycle = (LinearLayout) findViewById(R.id.ll_is_cycle);

        // 如果不是循环任务，更改UI
        if (mDailyTask.getCycle() == 0) {
            mLlIsCycle.setVisibility(View.GONE);
        }

        // The presenter gets this activity as its view, so submit results return through loading,
        // toast and result.
        mITaskTerminationPresenter = new TaskTerminationPresenterImpl(this);
        mEtReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A whitespace-only reason counts as 0 and keeps submit disabled; otherwise the
                // untrimmed length is shown, so "  ab" gives "4/100".
                int length = TextUtils.isEmpty(s.toString().trim()) ? 0 : s.length();
                mTvLimit.setText(String.format(Locale.getDefault(), LIMIT_TEMPLATE, length));
                // The enabled state changes only on text edits, so before the first edit it is
                // whatever the layout sets.
                mBtnSubmit.setEnabled(length > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // With no intent or no task extra the page closes; onCreate checks isFinishing and skips
        // initView.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_DAILY_TASK)) {
            finish();
            return;
        }
        mDailyTask = getIntent().getParcelableExtra(EXTRA_DAILY_TASK);
        if (mDailyTask == null) {
            finish();
        }
    }

    @Override
    protected void onViewClick(int id, View v) {
        super.onViewClick(id, v);
        if (id == R.id.btn_submit) {
            // The reason is sent as the raw text of the box, not trimmed.
            mITaskTerminationPresenter.submit(mDailyTask, mode, mEtReason.getText().toString());
        } else if (id == R.id.iv_voice) {
            EventAspect.triggerEvent("TFC_tts_play_title_task_terrmination", "任务终止_语音播放_标题");
            TtsUtil.playTtsTitle(this, mIvVoice, mDailyTask);
        }
    }

    @Override
    public void loading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onPause() {
        // Speech started from the voice icon is stopped before the page leaves the foreground.
        TtsManagerManager.instance().stopSpeck();
        super.onPause();
    }

    @Override
    public void toast(int id) {
        Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void result(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // A result intent carrying the "result" flag is set on every call, success or not.
        setResult(RESULT_CANCELED, intent);
        if (result) {
            // The same reload event that TaskTraceActivity posts for its lists; on failure the
            // page stays open so the user can submit again.
            EventBus.postEvent("event_task_trace_to_load_data");
            finish();
        }
    }
}
