/*
 * Screen that locates a task address: it is started for a result with an address id, asks a
 * presenter for that address's details, and shows them with the current user and time. The
 * presenter reports back through the IView callbacks loading, getAddressSuccess and
 * getAddressFail. On success the screen closes itself after three seconds and returns the loaded
 * TaskLocation to the caller as extra task_address with RESULT_OK; on failure it shows a message
 * and finishes without setting a result.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.ui.presenter.ITaskLocatePresenter;
import com.nd.sdp.transaction.ui.presenter.impl.TaskLocatePresenterImpl;
import com.nd.sdp.transaction.utils.ExceptionUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskLocateActivity extends BaseActivity implements ITaskLocatePresenter.IView {

    private static final String TAG = "TaskLocateActivity";
    private static final String PARAM_ADDRESS_ID = "address_id";

    public TaskLocateActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Callers receive the outcome in onActivityResult under the given request code.
     */
    public static void start(Activity context, String addressId, int requestCode) {
        Intent intent = new Intent(context, TaskLocateActivity.class);
        intent.putExtra(PARAM_ADDRESS_ID, addressId);
        context.startActivityForResult(intent, requestCode);
    }

    private String mAddressId;
    private ITaskLocatePresenter mPresenter;

    private Toolbar mToolbar;
    private LinearLayout mLlLoading;
    private ScrollView mScrollView;
    private TextView mTvExecutor;
    private TextView mTvTime;
    private TextView mTvAddress;
    private TextView mTvLocationDesc;

    private TaskLocation mTaskLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_task_locate);

        if (getIntent() != null && getIntent().hasExtra(PARAM_ADDRESS_ID)) {
            mAddressId = getIntent().getStringExtra(PARAM_ADDRESS_ID);
        } else {
            mAddressId = "";
        }
        // A missing or empty id finishes at once, before any view or presenter exists; onDestroy
        // copes with the null presenter.
        if (TextUtils.isEmpty(mAddressId)) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mLlLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mTvExecutor = (TextView) findViewById(R.id.tv_executor);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvAddress = (TextView) findViewById(R.id.tv_address_name);
        mTvLocationDesc = (TextView) findViewById(R.id.tv_location_desc);
        // Details stay hidden until getAddressSuccess; only the loading block can show before
        // then.
        mScrollView.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mToolbar.setTitle(R.string.transaction_task_locate);
    }


    private void initData() {
        // The presenter gets this activity as its view, and onDestroy releases it.
        mPresenter = new TaskLocatePresenterImpl(this);
        mPresenter.getAddressDetail(mAddressId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A result is set only once a location has loaded, so backing out earlier returns the
        // default cancelled result.
        if (mTaskLocation != null) {
            Intent intent = new Intent();
            intent.putExtra("task_address", mTaskLocation);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void loading(boolean isLoading) {
        if (isLoading) {
            mLlLoading.setVisibility(View.VISIBLE);
        } else {
            mLlLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void toast(String msg) {

    }

    @Override
    public void getAddressSuccess(@NonNull TaskLocation taskLocation) {
        mScrollView.setVisibility(View.VISIBLE);
        mTaskLocation = taskLocation;
        // Empty fields are written as empty text so no earlier value stays.
        if (TextUtils.isEmpty(taskLocation.getAddress())) {
            mTvAddress.setText("");
        } else {
            mTvAddress.setText(taskLocation.getAddress());
        }
        if (TextUtils.isEmpty(taskLocation.getLocation())) {
            mTvLocationDesc.setText("");
        } else {
            mTvLocationDesc.setText(taskLocation.getLocation());
        }
        String userName = null;
        try {
            // The executor shows the nickname, or the numeric user id when the nickname is missing
            // or reading it fails.
            if (UCManager.getInstance().getCurrentUser().getUserInfo() != null) {
                userName = UCManager.getInstance().getCurrentUser().getUserInfo().getNickName();
            }
        } catch (AccountException e) {
            Log.e(TAG, "getUserInfo: " + e);
        }

        if (TextUtils.isEmpty(userName)) {
            mTvExecutor.setText(String.valueOf(UCManager.getInstance().getCurrentUser().getUser().getUid()));
        } else {
            mTvExecutor.setText(userName);
        }

        // The time shown is the moment the address loaded, to the minute, in the device's default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        String curTime = format.format(curDate);
        mTvTime.setText(curTime);
        new Handler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // The auto-close after three seconds goes through onBackPressed so the same result
                // is set; the isFinishing check skips it when the user has already left.
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        }, 3000);
    }

    @Override
    public void getAddressFail(Throwable e) {
        // ExceptionUtils builds the text from the error, with the locate-failed string passed
        // along; finishing directly sets no result.
        Toast.makeText(this, ExceptionUtils.getExceptionMessage(e, R.string.transaction_task_locate_failed), Toast.LENGTH_SHORT).show();
        finish();
    }
}
