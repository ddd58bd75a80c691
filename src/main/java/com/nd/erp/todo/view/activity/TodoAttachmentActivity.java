package com.nd.erp.todo.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nd.app.factory.yawy.R;
import com.nd.erp.todo.view.fragment.TodoAttachmentFragment;

/**
 * 附件页：承载 TodoAttachmentFragment，附件列表取自 AttachmentManager 的 page 键；
 * 可编辑时可添加(上传)、侧滑删除。返回时结果为 RESULT_OK。
 */
public class TodoAttachmentActivity extends AppCompatActivity {
    public static final int REQUEST_CODE_ATTACHMENT = 0x1A7;
    private static final String KEY_EDITABLE = "editable";
    private TodoAttachmentFragment mFragment;

    public static void startForResult(Activity activity, String page, boolean editable) {
        Intent intent = new Intent(activity, TodoAttachmentActivity.class);
        intent.putExtra(TodoAttachmentFragment.KEY_PAGE, page);
        intent.putExtra(KEY_EDITABLE, editable);
        activity.startActivityForResult(intent, REQUEST_CODE_ATTACHMENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erp_todo_activity_attachment);
        final boolean editable = getIntent().getBooleanExtra(KEY_EDITABLE, false);
        // After recreation the FragmentManager has already restored the fragment. It is therefore
        // looked up first and only created and added when absent, which keeps a second copy out of
        // fl_content.
        mFragment = (TodoAttachmentFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (mFragment == null) {
            mFragment = new TodoAttachmentFragment();
            Bundle args = new Bundle();
            args.putString(TodoAttachmentFragment.KEY_PAGE, getIntent().getStringExtra(TodoAttachmentFragment.KEY_PAGE));
            mFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mFragment).commit();
        }
        // Applied outside the creation branch, so a restored fragment also receives the current
        // editable flag.
        mFragment.setSwipeAble(editable);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed rather than finish, so the title-bar back button
                // also sets RESULT_OK.
                onBackPressed();
            }
        });
        View add = findViewById(R.id.btn_right);
        add.setVisibility(editable ? View.VISIBLE : View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.requestUpload(TodoAttachmentActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set unconditionally, so the caller cannot tell whether anything changed and treats every
        // return as OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
