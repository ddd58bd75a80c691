/*
 * Lets the user pick one executor for a spot-check task from the members of a group, then returns
 * the pick to the caller. loadIntent reads the group, task template, name and time range, and
 * processLogic wraps them in an ExecutorsChoose request for the presenter. updateGroupExecutors
 * receives the list, drops the original executor, and keeps it in mUserData. That copy feeds the
 * adapter and every keyword search. A tap on a named row sends the user's id and name back with
 * FILTER_RESULT_CODE and closes the page.
 */
package com.nd.cloudoffice.transaction.spotcheck.ui.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.common.sdk.mvp.BaseMvpActivity;
import com.nd.cloudoffice.trans.library.bean.Executor;
import com.nd.cloudoffice.trans.library.bean.ExecutorItems;
import com.nd.cloudoffice.trans.library.bean.ExecutorOneOff;
import com.nd.cloudoffice.trans.library.bean.ExecutorTime;
import com.nd.cloudoffice.trans.library.bean.ExecutorsChoose;
import com.nd.cloudoffice.trans.library.utils.CommonUtil;
import com.nd.cloudoffice.trans.library.utils.InputMethodUtils;
import com.nd.cloudoffice.transaction.spotcheck.ui.presenter.ChooseExecutorPresenter;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.adapter.ExecutorFilterAdapter;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.adapter.RecyclerViewDivider;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.inter.IExecutorView;
import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：执行人的选择页面
 *
 */
public class ChooseExecutorActivity extends BaseMvpActivity<ChooseExecutorPresenter, IExecutorView> implements IExecutorView, View.OnClickListener {
    private static final String TAG = ChooseExecutorActivity.class.getName();
    /**
     * Intent extra keys shared by start, which writes them, and loadIntent, which reads them back.
     */
    private static final String ORIGIN_EXECUTOR_ID = "originExecutorId";
    private static final String GROUP_ID_FLAG = "groupId";
    private static final String TASK_ID_FLAG = "taskId";
    private static final String TASK_NAME_FLAG = "taskName";
    private static final String TASK_TIME_START = "taskTimeStart";
    private static final String TASK_TIME_END = "taskTimeEnd";
    /**
     * Sent as the result code itself rather than RESULT_OK, so the caller has to compare against
     * 20062.
     */
    public static final int FILTER_RESULT_CODE = 20062;
    private ProgressDialog mLoadingDialog;
    private RecyclerView mLvUser;
    /**
     * Full executor list after the original executor is removed; null until the first load, and
     * searches always filter from it, never from what the adapter shows.
     */
    private List<Executor> mUserData;
    private TextView mTvEmpty;
    private ExecutorFilterAdapter mExecutorFilterAdapter;
    private EditText mEtKeyWord;
    private String mUserId;
    /**
     * Id of the executor being replaced; filterUser removes the matching entry so the current
     * executor cannot be picked again.
     */
    private String mOriginExecutorId;
    private String mGroupId = "";
    private String mTaskTemplateId;
    private String mTaskName;
    private long mTaskStartTime;
    private long mTaskEndTime;
    private boolean initUser = false;

    public ChooseExecutorActivity() {
        // Boolean.FALSE unboxes to false, so the print never runs; the statement only refers to
        // the Hack class, and the same block recurs in each anonymous class below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Opens the page for a result with TaskAcceptanceActivity.FILTER_REQUEST_CODE; the two times
     * are epoch milliseconds that processLogic formats for the request.
     */
    public static void start(Activity activity, String originExecutorId, String groupId, String taskTemplateId, String taskName, long taskStartTime, long taskEndTime) {
        Intent intent = new Intent(activity, ChooseExecutorActivity.class);
        intent.putExtra(ORIGIN_EXECUTOR_ID, originExecutorId);
        intent.putExtra(GROUP_ID_FLAG, groupId);
        intent.putExtra(TASK_ID_FLAG, taskTemplateId);
        intent.putExtra(TASK_NAME_FLAG, taskName);
        intent.putExtra(TASK_TIME_START, taskStartTime);
        intent.putExtra(TASK_TIME_END, taskEndTime);
        activity.startActivityForResult(intent, TaskAcceptanceActivity.FILTER_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
        InputMethodUtils.hideSoftInput(this, mEtKeyWord);
        // Uses the same userId and userName keys and result code as a real pick, but with empty
        // strings.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("userId", "");
        resultIntent.putExtra("userName", "");
        setResult(FILTER_RESULT_CODE, resultIntent);
    }

    @Override
    protected ChooseExecutorPresenter createPresenter() {
        return new ChooseExecutorPresenter();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.trans_spot_check_activity_choose_execotor);
    }

    @Override
    protected void loadIntent() {
        // Each missing string extra becomes "", so the request built in processLogic never holds
        // null fields.
        mOriginExecutorId = getIntent().getStringExtra(ORIGIN_EXECUTOR_ID);
        if (mOriginExecutorId == null) {
            mOriginExecutorId = "";
        }
        mGroupId = getIntent().getStringExtra(GROUP_ID_FLAG);
        if (mGroupId == null) {
            mGroupId = "";
        }

        mTaskTemplateId = getIntent().getStringExtra(TASK_ID_FLAG);
        if (mTaskTemplateId == null) {
            mTaskTemplateId = "";
        }
        mTaskName = getIntent().getStringExtra(TASK_NAME_FLAG);
        if (mTaskName == null) {
            mTaskName = "";
        }
        // A missing long extra reads as 0L, so an absent end time falls into the check below.
        mTaskStartTime = getIntent().getLongExtra(TASK_TIME_START, 0L);
        mTaskEndTime = getIntent().getLongExtra(TASK_TIME_END, 0L);
        // An end time of 0 or -1 counts as unset: a toast asks the user to choose the date again
        // and the page finishes.
        if (mTaskEndTime == -1 || mTaskEndTime == 0) {
            Toast.makeText(mContext, getString(R.string.trans_library_select_redo_date_time), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void bindViews() {
        initToolbar();

        mLvUser = (RecyclerView) findViewById(R.id.lv_user);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLvUser.setLayoutManager(layoutManager);
        mLvUser.addItemDecoration(new RecyclerViewDivider(this));
        // Starts with no data; updateGroupExecutors or a search supplies the list later.
        mExecutorFilterAdapter = new ExecutorFilterAdapter(this, null);
        mLvUser.setAdapter(mExecutorFilterAdapter);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mEtKeyWord = (EditText) findViewById(R.id.et_key_word);
    }

    private String formatDateForYearMonthDay(long time) {
        // Minute precision, for example "2024-03-05 14:30"; the output uses the device's default
        // time zone.
        SimpleDateFormat iniFormatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String fullDate = "";
        try {
            // format(Object) takes the Long as epoch milliseconds; if formatting throws, the error
            // is logged and "" is returned.
            fullDate = iniFormatDate.format(time);
        } catch (Exception e) {
            Log.e(TAG, "formatDateForYearMonthDay: ", e);
        }
        return fullDate;
    }

    @Override
    protected void processLogic(Bundle bundle) {
        // Shows the cancelable progress dialog; cancelling it calls mPresenter.cancel (see
        // showLoading).
        loading(true);
        // Builds the nested request: group id, a one-element task id list, and one time cycle
        // whose one-off items hold a single start/end pair.
        ExecutorsChoose executorsChoose = new ExecutorsChoose();
        executorsChoose.setGroupId(mGroupId);

        List<String> ids = new ArrayList<>();
        ids.add(mTaskTemplateId);
        executorsChoose.setTaskIds(ids);
        ExecutorTime executorTime = new ExecutorTime();
        executorTime.setStartAt(formatDateForYearMonthDay(mTaskStartTime));
        executorTime.setEndAt(formatDateForYearMonthDay(mTaskEndTime));
        List<ExecutorTime> executorTimeList = new ArrayList<>();
        executorTimeList.add(executorTime);
        ExecutorItems executorItems = new ExecutorItems();
        executorItems.setItems(executorTimeList);
        ExecutorOneOff executorOneOff = new ExecutorOneOff();
        executorOneOff.setOneOff(executorItems);
        List<ExecutorOneOff> executorOneOffList = new ArrayList<>();
        executorOneOffList.add(executorOneOff);
        executorsChoose.setTimeCycles(executorOneOffList);
        mPresenter.getGroupExecutors(executorsChoose);
    }

    @Override
    protected void setListener() {
        mExecutorFilterAdapter.setOnItemClickListener(new ExecutorFilterAdapter.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(int position) {
                // Rows with an empty user name cannot be picked, and a tap on them does nothing.
                if (mExecutorFilterAdapter != null
                        && mExecutorFilterAdapter.getItem(position) != null
                        && !TextUtils.isEmpty(mExecutorFilterAdapter.getItem(position).getUserName())) {
                    // Prefixing "" turns the id into a String whatever its type, and a null name
                    // would become "null".
                    mUserId = "" + mExecutorFilterAdapter.getItem(position).getUserId();
                    String mUserName = "" + mExecutorFilterAdapter.getItem(position).getUserName();
                    mExecutorFilterAdapter.setSelect(position);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("userId", mUserId);
                    resultIntent.putExtra("userName", mUserName);
                    // Delivers the pick with the custom result code and closes the page at once.
                    setResult(FILTER_RESULT_CODE, resultIntent);
                    finish();
                }
            }
        });

        mEtKeyWord.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-filters on every edit, so typing and the Done key give the same list.
                getSearchUserByKey(editable.toString());
            }
        });

        mEtKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
                // Only the Done action is consumed; any other action returns false and gets its
                // default handling.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    InputMethodUtils.hideSoftInput(ChooseExecutorActivity.this, mEtKeyWord);
                    String keyWord = mEtKeyWord.getText().toString();
                    getSearchUserByKey(keyWord);
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * 类描述：根据条件过滤执行人列表
     *
     * @param key 查询条件
     */
    private void getSearchUserByKey(String key) {
        // Until executors are loaded, or if none remain after filtering, every search only shows a
        // data-error toast.
        if (mUserData == null) {
            toast(R.string.trans_library_data_error);
        } else if (mUserData.isEmpty()) {
            toast(R.string.trans_library_data_error);
        } else if (TextUtils.isEmpty(key)) {
            toast(R.string.trans_library_transform_empty_hint);
            if (mUserData.size() == 0) {
                mLvUser.setVisibility(View.GONE);
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                mLvUser.setVisibility(View.VISIBLE);
                mTvEmpty.setVisibility(View.GONE);
            }
            mExecutorFilterAdapter.setData(mUserData);
            mExecutorFilterAdapter.notifyDataSetChanged();
        } else {
            List<Executor> userList = new ArrayList<>();

            // Each user is tested against the kind of key typed: digits, Chinese characters, or
            // anything else.
            for (Executor user : mUserData) {
                // Matching is on a substring of the id, so the key "12" finds the user id 3124.
                if (CommonUtil.isNumeric(key)) {//判断是否为数字
                    String userId = "" + user.getUserId();
                    if (!TextUtils.isEmpty(userId) && userId.contains(key)) {
                        userList.add(user);
                    }
                } else if (CommonUtil.isChineseByREG(key)) {//判断是否为汉字
                    if (!TextUtils.isEmpty(user.getUserName()) && user.getUserName().contains(key)) {
                        userList.add(user);
                    }
                } else {
                    if (!TextUtils.isEmpty(user.getUserName())) {
                        String userNameTemp = PinyinHelper.getShortPinyin(user.getUserName());
                        if (!TextUtils.isEmpty(userNameTemp) && userNameTemp.length() > 0) {
                            // The key matches within the short pinyin (the initials): "zs" and "z"
                            // find "张三".
                            if (userNameTemp.contains(key.toLowerCase())) {
                                userList.add(user);
                            }
                        }
                    }
                }
            }
            // The list and the empty view switch places based on the match count.
            if (userList.size() == 0) {
                mLvUser.setVisibility(View.GONE);
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                mLvUser.setVisibility(View.VISIBLE);
                mTvEmpty.setVisibility(View.GONE);
            }
            mExecutorFilterAdapter.setData(userList);
            mExecutorFilterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    //设置OptionMeu点击事件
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

    /**
     * 类描述：过滤用户列表
     *
     * @param userList 要过滤的用户列表
     * @return 返回过滤后的用户列表
     */
    private List<Executor> filterUser(List<Executor> userList) {
        List<Executor> userListTemp = new ArrayList<Executor>();
        // Null or empty input returns an empty new list; otherwise the caller's list is copied, so
        // it is not changed.
        if (userList != null && userList.size() > 0) {
            userListTemp.addAll(userList);
            for (Executor user : userList) {
                // At most one entry is removed, the first whose userId equals mOriginExecutorId.
                if (user.getUserId().equals(mOriginExecutorId)) {
                    userListTemp.remove(user);
                    break;
                }
            }

        }
        return userListTemp;
    }


    @Override
    public void updateGroupExecutors(List<Executor> userList) {
        // A null list only shows the empty view and leaves mUserData and the adapter as they were.
        if (userList == null) {
            mLvUser.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            List<Executor> list = filterUser(userList);
            if (list.size() > 0) {
                // INVISIBLE keeps the empty view's space in the layout, unlike the GONE used
                // elsewhere.
                mTvEmpty.setVisibility(View.INVISIBLE);
                // Marks the first row as selected by default whenever any executors are loaded.
                mExecutorFilterAdapter.setSelect(0);
            } else {
                mTvEmpty.setVisibility(View.VISIBLE);
            }
            if (mUserData == null) {
                mUserData = new ArrayList<>();
            }
            // Clears and refills the existing list in place, so searches read the latest load.
            mUserData.clear();
            mUserData.addAll(list);
            mExecutorFilterAdapter.setData(list);
            mExecutorFilterAdapter.notifyDataSetChanged();
            initUser = true;
        }


    }


    @Override
    public void tanrsformTaskSuccess(String idTemplate) {
        finish();
    }

    //加载进度条
    private void showLoading() {
        // The dialog is created on first use; hideLoading clears the field, so the next show
        // builds a new dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            // Touching outside the dialog does nothing, but a cancel such as the back key stops
            // the presenter's pending work.
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (mPresenter != null) {
                        mPresenter.cancel();
                    }
                }
            });
            mLoadingDialog.setMessage(getResources().getString(R.string.trans_library_refresh_loading));

        }
        mLoadingDialog.show();
    }

    //关闭进度条
    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the reference lets onDestroy and repeated loading(false) calls skip an
            // already dismissed dialog.
            mLoadingDialog = null;
        }
    }

    @Override
    public void loading(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void toast(int msgId) {
        // Both toast overloads go through ToastUtils with this activity as the context.
        ToastUtils.display(this, msgId);
    }

    @Override
    public void toast(String msg) {
        ToastUtils.display(this, msg);
    }

    protected void initToolbar() {
        //noinspection ConstantConditions
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so its home button arrives at onOptionsItemSelected
        // as android.R.id.home.
        setSupportActionBar(toolbar);
    }
}
