/*
 * Hosts MyTasksFragment and forwards activity-level results to it. The optional userCode extra is
 * given to a newly created fragment as its target user.
 */
package com.nd.erp.todo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nd.app.factory.yawy.R;
import com.nd.erp.todo.view.fragment.MyTasksFragment;

/**
 * 待办首页：承载任务列表 MyTasksFragment。extra userCode 给出时查看该人员(下属)的任务。
 */
public class TodoHomeActivity extends AppCompatActivity {
    public static final String KEY_USER_CODE = "userCode";
    private MyTasksFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erp_todo_activity_home);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A fragment restored after recreation is reused as it is, so setTargetUserCode runs only
        // for a newly created one.
        mFragment = (MyTasksFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (mFragment == null) {
            mFragment = new MyTasksFragment();
            mFragment.setTargetUserCode(getIntent().getStringExtra(KEY_USER_CODE));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mFragment).commit();
        }
    }

    /**
     * 列表行(经 presenter 的 Activity)打开的操作页，其结果交给列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library puts a nonzero fragment index in the upper 16 bits for requests
        // started by a fragment, and super already routes those. Only codes started by the
        // activity itself, such as those from list rows, are forwarded here.
        if ((requestCode >> 16) == 0) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
