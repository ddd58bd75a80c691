/*
 * Shows the finished tasks recorded for one address and opens a task's detail page on tap. The
 * address id arrives through start and is read in initView, which also builds the list and the
 * presenter. initData then shows a loading dialog and asks the presenter for the list, and it runs
 * again on every onResume. The presenter, given this activity as its view, answers through the
 * IView methods: loading toggles the dialog, toast shows messages, and getFinishTaskListSuccess
 * fills the list or shows the empty text. An empty address id means no request is made.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.ui.activity.adapter.EquipmentHistoryAdapter;
import com.nd.sdp.transaction.ui.presenter.IEquipmentHistoryPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.EquipmentHistoryPresenterImpl;
import com.nd.sdp.transaction.ui.widget.TouchListview;

import java.util.List;

/**
 * 巡检历史页面
 *
 */
public class EquipmentHistoryActivity extends BaseActivity implements IEquipmentHistoryPresenter.IView,
        View.OnClickListener {

    private static final String TAG = EquipmentHistoryActivity.class.getName();
    private static final String ADDRESS_ID_FLAG = "address_id";

    private TextView mTvTaskCount;
    private LinearLayout mLlTaskCount;
    private TouchListview mLvTask;
    private TextView mTvEmpty;
    private String mAddressId = "";
    private ProgressDialog mLoadingDialog;
    private List<DailyTask> mTaskList;
    private EquipmentHistoryAdapter mEquipmentHistoryAdapter;
    private IEquipmentHistoryPresenter mPresenter;

    public EquipmentHistoryActivity() {
    }

    /**
     * Puts the address id under ADDRESS_ID_FLAG. When the context is not an Activity, Android
     * requires FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String addressId) {
        Intent starter = new Intent(context, EquipmentHistoryActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(ADDRESS_ID_FLAG, addressId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_equipment_history);
        initToolbar();
        initView();
        initData();
    }

    private void initIntentData() {
        if (getIntent() != null) {
            mAddressId = getIntent().getStringExtra(ADDRESS_ID_FLAG);
        }
        // A missing extra becomes an empty string, so initData can test it with TextUtils.isEmpty
        // and skip the request.
        if (mAddressId == null) {
            mAddressId = "";
        }
    }

    private void initView() {
        // initData, which onCreate calls after initView, needs mAddressId read here and mPresenter
        // created at the end of this method.
        initIntentData();
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvTaskCount = (TextView) findViewById(R.id.tv_finish_count);
        mLlTaskCount = (LinearLayout) findViewById(R.id.ll_finish_count);
        mLvTask = (TouchListview) findViewById(R.id.lv_task);
        mEquipmentHistoryAdapter = new EquipmentHistoryAdapter(this, null, "");
        mLvTask.setAdapter(mEquipmentHistoryAdapter);
        mLvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped task is taken from the adapter, which holds the list last given to
                // getFinishTaskListSuccess.
                TransactionDetailActivity.start(
                        EquipmentHistoryActivity.this,
                        mEquipmentHistoryAdapter.getItem(position), true);
            }
        });
        mPresenter = new EquipmentHistoryPresenterImpl(this);
    }

    private void initData() {
        // 启动获取数据
        if (!TextUtils.isEmpty(mAddressId)) {
            loading(true);
            mPresenter.getFinishTaskList(mAddressId);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the page comes back to the foreground, so the list is reloaded
        // after returning from the detail page.
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so its window does not outlive
        // the activity; the presenter is then told to release its work.
        hideLoading();
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    private void showLoading() {
        // Built once and reused until hideLoading clears the field. Touches outside do not close
        // it, but cancelling it with back stops the presenter's request.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (mPresenter != null) {
                        mPresenter.cancel();
                    }
                }
            });
            mLoadingDialog.setMessage(getResources().getString(R.string.transaction_refresh_loading));
        }
        mLoadingDialog.show();
    }

    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field makes the next showLoading build a fresh dialog.
            mLoadingDialog = null;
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
    public void toast(int strId) {
        ToastUtils.display(this, strId);
    }

    @Override
    public void toast(String text) {
        ToastUtils.display(this, text);
    }

    @Override
    public void getFinishTaskListSuccess(List<DailyTask> finishTasks) {
        // A null or empty list hides the list and the count row and shows the empty text, and the
        // adapter keeps its previous data in that case. For three tasks the count string gets "3"
        // as its argument.
        if (finishTasks != null && !finishTasks.isEmpty()) {
            mLvTask.setVisibility(View.VISIBLE);
            mLlTaskCount.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
            mEquipmentHistoryAdapter.setData(finishTasks);
            mTvTaskCount.setText(getString(R.string.transaction_trace_static_finish, "" + finishTasks.size()));
        } else {
            mLvTask.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
            mLlTaskCount.setVisibility(View.GONE);
        }
    }

}
