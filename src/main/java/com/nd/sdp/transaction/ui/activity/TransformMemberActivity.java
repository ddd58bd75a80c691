/*
 * Lets the user hand a task over to another member of a group. onCreate reads the group id, task
 * id and task name from the launch Intent, then asks the presenter for the group's members.
 * gotUsersManager removes the current user, keeps the result in mUserData and fills the list, and
 * text typed in the search box filters mUserData into the adapter without a new request. Tapping a
 * member records mUserId and opens a confirm dialog whose positive button sends the transfer.
 * tanrsformTaskSuccess then removes the task locally and closes both this screen and the task
 * detail screen.
 */
package com.nd.sdp.transaction.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.ui.activity.adapter.TransformUserFilterAdapter;
import com.nd.sdp.transaction.ui.presenter.ITransformMemberPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.TransformMemberPresenterImpl;
import com.nd.sdp.transaction.ui.widget.TouchListview;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.InputMethodUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :转交任务转给成员界面
 */
public class TransformMemberActivity extends BaseActivity implements View.OnClickListener, ITransformMemberPresenter.IView {

    @Nullable
    private TouchListview mLvUser;

    @Nullable
    private TransformUserFilterAdapter mTransformUserFilterAdapter;

    private static final String TAG = TransformMemberActivity.class.getName();

    @Nullable
    private ProgressDialog mLoadingDialog;

    private static final String GROUP_ID_FLAG = "groupId";

    @NonNull
    private String mGroupId = "";

    @Nullable
    private ITransformMemberPresenter mPresenter;

    private static final String TASK_ID_FLAG = "taskId";

    @Nullable
    private String mTaskId;

    private static final String TASK_NAME_FLAG = "taskName";

    @Nullable
    private String mTaskName;

    /**
     * User id of the member last tapped, as a string. The confirm dialog shows it and sends it
     * together with mTaskId.
     */
    @Nullable
    private String mUserId;

    @Nullable
    private TextView mTvEmpty;

    @Nullable
    private EditText mEtKeyWord;

    /**
     * Member list without the current user, filled by gotUsersManager. getSearchUserByKey always
     * filters from this list and never from the adapter's shown rows, so widening a narrowed key
     * brings members back.
     */
    @Nullable
    private List<User> mUserData;

    private boolean initUser = false;

    /**
     * Writes the three extras that initView reads back. No FLAG_ACTIVITY_NEW_TASK is added, so
     * context should be an Activity.
     */
    public static void start(@NonNull Context context, @NonNull String groupId, @NonNull String taskId, @NonNull String taskName) {
        Intent intent = new Intent(context, TransformMemberActivity.class);
        intent.putExtra(GROUP_ID_FLAG, groupId);
        intent.putExtra(TASK_ID_FLAG, taskId);
        intent.putExtra(TASK_NAME_FLAG, taskName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_transform_member);
        initToolbar();
        initView();
        // initData uses the mPresenter created in initView, so these two calls must stay in this
        // order.
        initData();

    }

    private void initView() {
        // Each missing extra comes back null and is replaced with "", so later formatting and
        // requests never receive null ids or names.
        mGroupId = getIntent().getStringExtra(GROUP_ID_FLAG);
        if (mGroupId == null) {
            mGroupId = "";
        }

        mTaskId = getIntent().getStringExtra(TASK_ID_FLAG);
        if (mTaskId == null) {
            mTaskId = "";
        }

        mTaskName = getIntent().getStringExtra(TASK_NAME_FLAG);
        if (mTaskName == null) {
            mTaskName = "";
        }

        mLvUser = (TouchListview) findViewById(R.id.lv_user);
        mLvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows whose user has an empty name are ignored, so no dialog opens for them.
                // position indexes the adapter's filtered rows, not mUserData.
                if (mTransformUserFilterAdapter != null && mTransformUserFilterAdapter.getItem(position) != null
                        && !TextUtils.isEmpty(mTransformUserFilterAdapter.getItem(position).getUserName())) {
                    mUserId = mTransformUserFilterAdapter.getItem(position).getUserId() + "";
                    // Marks the row before the dialog opens, and Cancel in the dialog clears the
                    // temporary selection with setTempSelect(-1).
                    mTransformUserFilterAdapter.setSelect(position);
                    showTransformMemberDialog(mTransformUserFilterAdapter.getItem(position).getUserName());
                }
            }
        });
        mTransformUserFilterAdapter = new TransformUserFilterAdapter(this, null);
        mLvUser.setAdapter(mTransformUserFilterAdapter);
        mPresenter = new TransformMemberPresenterImpl(this);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mEtKeyWord = (EditText) findViewById(R.id.et_key_word);

        // Filtering runs on every edit, so clearing the box restores the full member list.
        mEtKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged receives the whole current text, so each edit refilters from
                // scratch.
                getSearchUserByKey(s.toString());

            }
        });
        mEtKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action is consumed: the keyboard is hidden and the current text is
                // filtered again. Returning false leaves every other action to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodUtils.hideSoftInput(TransformMemberActivity.this, mEtKeyWord);
                    getSearchUserByKey(mEtKeyWord.getText().toString());
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * The match rule depends on the key. A key that CommonUtil.isNumeric accepts matches as a
     * substring of the user id. A key that CommonUtil.isChineseByREG accepts matches as a
     * substring of the name. Any other key matches as a substring of the name's short pinyin.
     * In that last case "zs" matches a name whose initials contain zs.
     */
    private void getSearchUserByKey(String key) {
        // Until gotUsersManager fills mUserData, or while it is empty, each edit only shows the
        // data-error toast and leaves the list as it is.
        if (mUserData == null) {
            toast(R.string.transaction_data_error);
        } else if (mUserData.isEmpty()) {
            toast(R.string.transaction_data_error);
        } else {
            // An empty key counts as numeric and lies in every id, so clearing the box lists
            // everyone again.
            List<User> userList = new ArrayList<User>();
            for (User user : mUserData) {
                // The branch depends only on key, so every user in one pass is tested by the same
                // rule.
                if (CommonUtil.isNumeric(key)) {
                    String userId = user.getUserId() + "";
                    if (!TextUtils.isEmpty(userId) && userId.contains(key)) {
                        userList.add(user);
                    }
                } else if (CommonUtil.isChineseByREG(key)) {
                    if (!TextUtils.isEmpty(user.getUserName()) && user.getUserName().contains(key)) {
                        userList.add(user);
                    }
                } else {
                    if (!TextUtils.isEmpty(user.getUserName())) {
                        String userNameTemp = PinyinHelper.getShortPinyin(user.getUserName());
                        if (!TextUtils.isEmpty(userNameTemp) && userNameTemp.length() > 0) {
                            // Both the pinyin and the key are lowercased, so the key's case does
                            // not matter; for example, "ZS" finds the same users as "zs".
                            userNameTemp = userNameTemp.toLowerCase();
                            if (userNameTemp.contains(key.toLowerCase())) {
                                userList.add(user);
                            }
                        }

                    }
                }
            }
            // An empty result hides the list and shows the empty text. The adapter still receives
            // the empty list, so old rows are not kept.
            if (userList.size() == 0) {
                mLvUser.setVisibility(View.GONE);
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                mLvUser.setVisibility(View.VISIBLE);
                mTvEmpty.setVisibility(View.GONE);
            }
            mTransformUserFilterAdapter.setData(userList);
            mTransformUserFilterAdapter.notifyDataSetChanged();
        }

    }


    private void showTransformMemberDialog(String name) {
        // The dialog body joins three formatted strings in order: the task name, the member's name
        // and mUserId.
        String title = getResources().getString(R.string.transaction_transform_task_name, mTaskName);
        String userName = getResources().getString(R.string.transaction_transform_task_username, name);
        String userId = getResources().getString(R.string.transaction_transform_task_userid, mUserId);
        String content = title + userName + userId;
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .positiveText(R.string.transaction_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The request is sent and both refresh events are posted at once, before
                        // tanrsformTaskSuccess confirms the transfer.
                        mPresenter.transformUnclaimedTask(mTaskId, mUserId);
                        EventBus.postEvent("event_refresh_list");
                        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
                    }

                })
                .negativeText(R.string.transaction_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mTransformUserFilterAdapter != null) {
                            mTransformUserFilterAdapter.setTempSelect(-1);
                        }
                        dialog.dismiss();
                    }

                })
                .content(content)
                .build();
        dialog.show();
    }

    /**
     * Shows the blocking dialog and requests the member list for mGroupId. The result arrives in
     * gotUsersManager, which does not hide the dialog; hiding goes through loading(false).
     */
    private void initData() {
        loading(true);
        mPresenter.getUsersManager(mGroupId);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard for the search box, stops the presenter, then drops any loading
        // dialog that is still showing.
        super.onDestroy();
        InputMethodUtils.hideSoftInput(this, mEtKeyWord);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        hideLoading();
    }

    /**
     * 过滤掉自己的userId
     */
    private List<User> filterUser(@Nullable List<User> userList) {
        // Works on a copy, so the caller's list is left untouched and removing inside the loop
        // does not disturb the iteration. break stops at the first match, so only one entry is
        // removed, and null or empty input yields an empty list.
        List<User> userListTemp = new ArrayList<User>();
        if (userList != null && userList.size() > 0) {
            userListTemp.addAll(userList);
            for (User user : userList) {
                if ((user.getUserId() + "").equals(CommonUtil.getCurrentUserId())) {
                    userListTemp.remove(user);
                    break;
                }
            }
        }
        return userListTemp;
    }

    @Override
    public void gotUsersManager(List<User> userList) {
        if (userList == null) {
            mLvUser.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            List<User> list = filterUser(userList);
            if (list.size() > 0) {
                mTvEmpty.setVisibility(View.INVISIBLE);
                mTransformUserFilterAdapter.setSelect(0);
            } else {
                mTvEmpty.setVisibility(View.VISIBLE);
            }
            if (mUserData == null) {
                mUserData = new ArrayList<User>();
            }
            // mUserData is cleared and refilled rather than replaced, so it stays the same list
            // object.
            mUserData.clear();
            mUserData.addAll(list);

            mTransformUserFilterAdapter.setData(list);
            mTransformUserFilterAdapter.notifyDataSetChanged();
            initUser = true;
        }
    }


    @Override
    public void tanrsformTaskSuccess(String taskId) {
        DailyTaskDao.getInstance().deleteById(taskId);
        TransactionDetailActivity.finishActivity();
        finish();
    }

    private void showLoading() {
        // The dialog is built once and kept until hideLoading. Cancelling it cancels the
        // presenter's request, and touching outside does not close it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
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
            // Nulling the reference lets the next showLoading build a fresh dialog.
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
    public void toast(@StringRes int resId) {
        ToastUtils.display(this, resId);
    }

    @Override
    public void toast(@NonNull String text) {
        ToastUtils.display(this, text);
    }


}
