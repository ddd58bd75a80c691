/*
 * Help screen with two collapsible sections and a toolbar menu item that opens an
 * emergency-contact dialog; tapping a section title shows or hides its content and swaps the arrow
 * icon to match.
 */
package com.nd.sdp.transaction.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 任务帮助说明页面
 */
public class TaskHelpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each title row, content block and arrow share a numeric suffix, and the pairs 1 and 2 are
     * handled alike in onClick.
     */
    private LinearLayout mLlContent1, mLlContent2;
    private ImageView mIvTitle1, mIvTitle2;
    private RelativeLayout mRlTitle1, mRlTitle2;

    public TaskHelpActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the rl_title, ll_content and iv_title ids looked up in initView.
        setContentView(R.layout.transaction_activity_task_help);
        initToolbar();
        initView();
    }

    private void initView() {

        mRlTitle1 = (RelativeLayout) findViewById(R.id.rl_title_1);
        mRlTitle1.setOnClickListener(this);
        mRlTitle2 = (RelativeLayout) findViewById(R.id.rl_title_2);
        mRlTitle2.setOnClickListener(this);

        mLlContent1 = (LinearLayout) findViewById(R.id.ll_content_1);
        mLlContent2 = (LinearLayout) findViewById(R.id.ll_content_2);

        mIvTitle1 = (ImageView) findViewById(R.id.iv_title_1);
        mIvTitle2 = (ImageView) findViewById(R.id.iv_title_2);
    }

    @Override
    public void onClick(View v) {

        // Views are matched by reference, so only the two rows registered in initView act. A
        // content block that is INVISIBLE fits neither branch and stays unchanged; the arrow
        // points up when the block is open and down when it is closed.
        if (v == mRlTitle1) {
            if (mLlContent1.getVisibility() == View.GONE) {
                mLlContent1.setVisibility(View.VISIBLE);
                mIvTitle1.setBackgroundResource(R.drawable.transaction_arrow_up);
            } else if (mLlContent1.getVisibility() == View.VISIBLE) {
                mLlContent1.setVisibility(View.GONE);
                mIvTitle1.setBackgroundResource(R.drawable.transaction_arrow_down);
            }
        } else if (v == mRlTitle2) {
            if (mLlContent2.getVisibility() == View.GONE) {
                mLlContent2.setVisibility(View.VISIBLE);
                mIvTitle2.setBackgroundResource(R.drawable.transaction_arrow_up);
            } else if (mLlContent2.getVisibility() == View.VISIBLE) {
                mLlContent2.setVisibility(View.GONE);
                mIvTitle2.setBackgroundResource(R.drawable.transaction_arrow_down);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transaction_menu_task_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The help item inflates the contact layout and shows it as a dialog whose OK button,
        // having no listener, only closes it.
        if (id == R.id.task_help) {
            LayoutInflater layoutInflater = getLayoutInflater();

            View view = layoutInflater.inflate(R.layout.transaction_dialog_contact,
                    (ViewGroup) findViewById(R.id.dialog));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.setTitle(getString(R.string.transaction_emergency_contact));
            builder.setPositiveButton(getString(R.string.transaction_ok), null);
            builder.show();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        // Both handled items still go to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
