/*
 * Shows a paged list of spot-check tasks for a time range and an optional group. The user picks
 * the range with a preset tab, an exact date-time picker or a date-range dialog, and switches
 * between all matching tasks and a random sample of a typed size. The range lives in
 * mStartCalendar and mEndCalendar and the mode in isRandomType; every path that changes them ends
 * in getData, which passes them with the page and mGroupId to the presenter. The presenter answers
 * through the IView callbacks. An event-bus receiver registered in initDate and removed in
 * onDestroy reloads page 0 on sync or refresh events.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.view.datetime.DateView;
import com.nd.sdp.android.common.ui.timepicker.OnResultListener;
import com.nd.sdp.android.common.ui.timepicker.builder.Builder;
import com.nd.sdp.android.common.ui.timepicker.builder.DateUseTimeRangeBuilder;
import com.nd.sdp.android.common.ui.timepicker.data.TimePickerResult;
import com.nd.sdp.android.common.ui.timepicker.view.TimePickerDialog;
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.sdk.bean.SpotCheckInfo;
import com.nd.sdp.transaction.sdk.bean.SpotRule;
import com.nd.sdp.transaction.ui.activity.SpotCheckActivity;
import com.nd.sdp.transaction.ui.activity.TransactionAdminDetailActivity;
import com.nd.sdp.transaction.ui.fragment.adapter.SpotCheckListAdapter;
import com.nd.sdp.transaction.ui.presenter.ISpotCheckFragmentPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.SpotCheckFragmentPresenterImpl;
import com.nd.sdp.transaction.ui.widget.FlatTabGroup;
import com.nd.sdp.transaction.ui.widget.SwipeRefreshView;
import com.nd.sdp.transaction.ui.widget.dialog.DateQuantumDialog;
import com.nd.sdp.transaction.ui.widget.dialog.ReasonMiddleDialog;
import com.nd.sdp.transaction.utils.InputMethodUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the presenter's view and as the listener for list taps, swipe refresh and load-more,
 * clicks and tab changes, so every user action and every presenter reply passes through this
 * class.
 */
public class SpotCheckFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadListener, View.OnClickListener, FlatTabGroup.OnTabCheckedListener, ISpotCheckFragmentPresenter.IView {

    private ListView mListView;
    private SpotCheckFragmentPresenterImpl mPresenter;
    private SpotCheckListAdapter mAdapter;
    private SwipeRefreshView mRefreshView;
    private RelativeLayout mRlTagView;
    /**
     * Passed to the picker's setUnlimited; nothing in this class sets it to true.
     */
    private boolean mIsUnlimited = false;
    /**
     * Dialog for the random sample size. showDialog builds it lazily on first use and reuses it
     * afterwards.
     */
    private MaterialDialog dialog;
    private MaterialDialog mStateFilterDialog;
    /**
     * Input field inside the sample-size dialog; its text is copied to mRandomTv only when the
     * user confirms.
     */
    private EditText mDlgRandomEt;
    /**
     * Holds the confirmed sample size; getData parses this text, not the dialog field.
     */
    private TextView mRandomTv;
    private TextView mRandomOrSmartTv;
    private TextView mDesTv;
    private View mRandomDesLayout;
    /**
     * True while the list is a random sample. It changes the request size, the mode views, how the
     * adapter binds rows and whether totalSize updates the count text.
     */
    private boolean isRandomType;
    /**
     * Filled from an ArrayList event payload; only its first element becomes mGroupId.
     */
    private List<String> mGroupIds;
    private DateBroadcast mDateBroadcast;
    private TextView textViewDateStart, textViewDateEnd, textViewDateChoose, textViewDateLeft, textViewDateRight;
    /**
     * mStartCalendar and mEndCalendar are the query range sent as epoch millis, and
     * mCurrentCalendar is "now". mMinCalendar and mMaxCalendar sit ten years either side of now.
     */
    private Calendar mCurrentCalendar, mStartCalendar, mEndCalendar, mMinCalendar, mMaxCalendar, mSelMinCalendar, mSelMaxCalendar;
    public static int mCurrentSelectYear;
    public static int mCurrentSelectMonth;
    public static int mCurrentSelectDay;
    private FlatTabGroup flatTabGroup;
    private DateFormat dateFormat;
    private DateFormat dateFormatSimple;
    /**
     * Page last requested; pull-to-refresh resets it to 0 and load-more sets it to the page the
     * refresh view asks for.
     */
    private int mPageNo = 0;
    /**
     * Group filter sent with every request; it is read from the arguments in initData and replaced
     * by bus events.
     */
    private String mGroupId = "";

    public static SpotCheckFragment getInstance() {
        return new SpotCheckFragment();
    }

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout params.
        return inflater.inflate(R.layout.transaction_fragment_spot_check, container, false);
    }

    @Override
    protected void bindView() {
        mRlTagView = (RelativeLayout) searchViewById(R.id.rl_tag);
        mRlTagView.setOnClickListener(this);
        mGroupIds = new ArrayList<>();

        textViewDateStart = (TextView) searchViewById(R.id.tv_spot_check_date_start);
        textViewDateStart.setOnClickListener(this);
        textViewDateEnd = (TextView) searchViewById(R.id.tv_spot_check_date_end);
        textViewDateEnd.setOnClickListener(this);
        textViewDateLeft = (TextView) searchViewById((R.id.tv_spot_check_date_left));
        textViewDateRight = (TextView) searchViewById(R.id.tv_spot_check_date_right);
        textViewDateChoose = (TextView) searchViewById(R.id.tv_spot_check_choose);
        textViewDateChoose.setOnClickListener(this);
        flatTabGroup = (FlatTabGroup) searchViewById(R.id.flat_tab_group);
        flatTabGroup.setOnTabCheckedListener(this);

        mRandomOrSmartTv = (TextView) searchViewById(R.id.tv_random_smart);
        mRandomOrSmartTv.setOnClickListener(this);
        mDesTv = (TextView) searchViewById(R.id.tv_des);
        mDesTv.setOnClickListener(this);
        mRandomDesLayout = searchViewById(R.id.ll_random);
        mRandomTv = (TextView) searchViewById(R.id.et_random);
        mRandomDesLayout.setOnClickListener(this);
        mListView = (ListView) searchViewById(R.id.task_listview_spot_check);
        View emptyView = searchViewById(R.id.ll_empty);
        // The list shows the empty layout whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(this);
        mRefreshView = (SwipeRefreshView) searchViewById(R.id.refresh_view);
        mRefreshView.setColorSchemeResources(R.color.transaction_color_38adff);
        mRefreshView.setOnLoadListener(this);//设置加载,刷新监听
        // The presenter gets this fragment as its view, and the adapter shares the same presenter.
        mPresenter = new SpotCheckFragmentPresenterImpl(this);
        mAdapter = new SpotCheckListAdapter(mPresenter);
        mListView.setAdapter(mAdapter);
        // Fetches the spot-check reasons up front with the flag false; tapping the description
        // text requests them again with true.
        mPresenter.getSpotCheckReason(false);
        // Sets the mode label and description views for list mode, since isRandomType starts
        // false.
        reSetView();
    }

    @Override
    protected void initData() {
        // Arguments must be set with a "GroupId" entry before this runs, because the Bundle is
        // dereferenced without a null check; getInstance itself supplies no arguments.
        Bundle b = this.getArguments();
        mGroupId = b.getString("GroupId");
        mDateBroadcast = new DateBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // Registers for the system date-change broadcast; onDestroy unregisters it from the same
        // activity.
        getActivity().registerReceiver(mDateBroadcast, intentFilter);

        super.initData();
        // Sets up the range and triggers the first load, so the views, presenter and refresh view
        // from bindView must already exist.
        initDate();
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    private void initDate() {
        // Registered once per initData and balanced by the unregister in onDestroy.
        EventBus.registerReceiver(receiver);
        /**
         * 设置Calendar基准数据
         */
        initDateSource();
        setSpotCheckCalendar(0);//初始化默认的时间,以便页面显示时间时,将此calendar对象中的时间显示到起始控件中
    }

    /**
     * 实例化当前日期、日期格式以及 mMinCalendar、mMaxCalendar 等基准日期
     */
    private void initDateSource() {
        // "Now" for the range checks and for the end of the "this month" and "today" ranges; it is
        // renewed by refreshCurrentCalendar and when a range is chosen.
        mCurrentCalendar = Calendar.getInstance();
        // Full date-time pattern for the start and end fields; Locale.US keeps the digits ASCII.
        // dateFormatSimple gives the date-only text for the left and right labels.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.US);
        dateFormatSimple = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        // Each bound is a clone, so changing one never moves mCurrentCalendar or the other bounds.
        mMinCalendar = (Calendar) mCurrentCalendar.clone();
        mMinCalendar.set(Calendar.YEAR, mMinCalendar.get(Calendar.YEAR) - 10);
        mMaxCalendar = (Calendar) mCurrentCalendar.clone();
        mMaxCalendar.set(Calendar.YEAR, mMaxCalendar.get(Calendar.YEAR) + 10);
        mSelMinCalendar = (Calendar) mCurrentCalendar.clone();
        mSelMinCalendar.set(Calendar.YEAR, mSelMinCalendar.get(Calendar.YEAR) - 1000);
        mSelMaxCalendar = (Calendar) mCurrentCalendar.clone();
        mSelMaxCalendar.set(Calendar.YEAR, mSelMaxCalendar.get(Calendar.YEAR) + 1000);
    }

    /**
     * Renews "now". If the end of the range was pinned to the old now (same millis), it moves the
     * end to the new now and redraws. Example: "this month" set the end to a clone of now at
     * 10:00, so a refresh at 10:05 moves the end to 10:05. An end chosen in a picker no longer
     * matches and stays put. Requires mEndCalendar to be set, which setSpotCheckCalendar does in
     * initDate.
     */
    private void refreshCurrentCalendar() {
        boolean endIsNow = mEndCalendar.getTimeInMillis() == mCurrentCalendar.getTimeInMillis();
        mCurrentCalendar = Calendar.getInstance();
        if (endIsNow) {
            mEndCalendar = (Calendar) mCurrentCalendar.clone();
            initDateText();
        }
    }

    /**
     * 在TextView中显示开始时间和结束时间
     */
    private void initDateText() {
        // Both bounds are shown twice: with time in the start and end fields, and date-only in the
        // left and right labels.
        String start = dateFormat.format(mStartCalendar.getTime());
        textViewDateStart.setText(start);
        String end = dateFormat.format(mEndCalendar.getTime());
        textViewDateEnd.setText(end);
        textViewDateLeft.setText(dateFormatSimple.format(mStartCalendar.getTime()));
        textViewDateRight.setText(dateFormatSimple.format(mEndCalendar.getTime()));
    }

    //Item项目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only users with either permission can open a task's detail; for everyone else taps do
        // nothing.
        if ((Permission.askPermission("task_manage:task_tracking:edit")) || (Permission.askPermission("RBAC_OP_ADMIN_PERMISSION"))) {
            SpotCheckInfo checkInfo = mAdapter.getItem(position);
            // Ignores taps from other lists and rows without an item or id.
            if (parent == mListView && checkInfo != null) {
                if (!TextUtils.isEmpty(checkInfo.getId())) {
                    TransactionAdminDetailActivity.start(getActivity(), checkInfo.getId(), true);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 0 without a toast.
        mPageNo = 0;
        // Moves an end pinned to now forward before reloading, so tasks created since the last
        // load fall inside the range.
        refreshCurrentCalendar();
        getData(false, mPageNo);
    }

    @Override
    public void onLoadMore(int page) {
        // Loads the requested page with no toast, keeping the current range and mode.
        mPageNo = page;
        getData(false, page);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The button toggles the mode. In list mode it opens the size dialog, and the dialog's
        // confirm switches modes. In sample mode it returns at once to the full list and reloads
        // page 0.
        if (id == R.id.tv_random_smart) {
            if (!isRandomType) {
                showDialog();
            } else {
                isRandomType = false;
                reSetView();
                getData(true, 0);
            }
        } else if (id == R.id.tv_des) {
            mPresenter.getSpotCheckReason(true);
        } else if (id == R.id.ll_random) {
            showDialog();
        }

        // Index 0 makes the picker edit the start and index 1 the end; see the result handling in
        // showDatePickerDialog.
        if (id == R.id.tv_spot_check_date_start) {
            showDatePickerDialog(mStartCalendar, 0);

        } else if (id == R.id.tv_spot_check_date_end) {
            showDatePickerDialog(mEndCalendar, 1);
        }

        if (id == R.id.tv_spot_check_choose) {
            showDateStartAndEndDialog();

        }

    }


    private void showDialog() {
        // Built only once; autoDismiss(false) keeps the dialog open when confirm is pressed with
        // an empty size, so the toast can ask for input.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(getActivity())
                    .customView(R.layout.transaction_dialog_random_check, false)
                    .autoDismiss(false)
                    .negativeText(R.string.transaction_cancel)
                    .negativeColorRes(R.color.transaction_color_38adff)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.transaction_finish)
                    .positiveColorRes(R.color.transaction_color_38adff)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // An empty size keeps the dialog open. A non-empty size is copied to
                            // mRandomTv and switches to sample mode, then loads page 0 with a
                            // toast before closing.
                            if (TextUtils.isEmpty(mDlgRandomEt.getText().toString())) {
                                toast(getString(R.string.transaction_input_check_size));
                            } else {
                                mRandomTv.setText(mDlgRandomEt.getText());
                                isRandomType = true;
                                reSetView();
                                getData(true, 0);
                                dialog.dismiss();
                            }
                        }
                    }).build();
            // mDlgRandomEt is only assigned when the custom view exists, and the lines below use
            // it unguarded.
            if(dialog.getCustomView() != null){
                mDlgRandomEt = (EditText) dialog.getCustomView().findViewById(R.id.et_random);
            }

        }
        // Prefills the previous sample size and puts the cursor after it.
        if (!TextUtils.isEmpty(mRandomTv.getText())) {
            mDlgRandomEt.setText(mRandomTv.getText());
            mDlgRandomEt.setSelection(mDlgRandomEt.getText().length());
        }
        InputMethodUtils.showSoftInputMethod(getContext(), mDlgRandomEt);
        dialog.show();
    }

    /**
     * Opens a date-time picker at currentDate. The result replaces the start (startOrEnd 0) or the
     * end (1), each only if it passes its range check.
     */
    private void showDatePickerDialog(Calendar currentDate, final int startOrEnd) {
        //设置参数
        DateUseTimeRangeBuilder builder = (DateUseTimeRangeBuilder) Builder
                .withDateAndTime()
                .setUnlimited(mIsUnlimited)
                .setMinuteOffset(1);

        Builder builder1 = builder.setCurrentDate(currentDate);

        //构建dialog
        TimePickerDialog dialog =
                builder1.buildDialog(getContext());
        //设置结果回调
        dialog.setOnResultListener(new OnResultListener() {
            @Override
            public void onResult(TimePickerResult... results) {
                // Renews "now" first, so the checks below compare against the moment of selection
                // rather than the time the page loaded.
                refreshCurrentCalendar();
                Calendar selectCalendar = results[0].getSonarCalendar();
                if (startOrEnd == 0) {
                    // The start must lie strictly before now. Changing only the start redraws the
                    // text but does not reload.
                    if (selectCalendar.getTimeInMillis() < mCurrentCalendar.getTimeInMillis()) {
                        // Stores a clone so later edits to the range never touch the picker's
                        // result object.
                        mStartCalendar = (Calendar) selectCalendar.clone();
                        initDateText();
                    } else {
                        Toast.makeText(getActivity(), "开始时间不应该超过当前时间", Toast.LENGTH_SHORT).show();
                    }
                } else if (startOrEnd == 1) {
                    // The end must be no later than now and strictly after the start. Example:
                    // with start 09:00 and now 10:30, an end of 09:00 or 11:00 is rejected and
                    // 10:00 is accepted. An accepted end switches to list mode and reloads page 0.
                    if (selectCalendar.getTimeInMillis() <= mCurrentCalendar.getTimeInMillis() && selectCalendar.getTimeInMillis() > mStartCalendar.getTimeInMillis()) {
                        mEndCalendar = (Calendar) selectCalendar.clone();
                        initDateText();
                        //拉取数据
                        isRandomType = false;
                        reSetView();
                        getData(true, 0);
                    } else {
                        Toast.makeText(getActivity(), "结束时间不应该超过当前时间并且不早于开始时间", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //显示
        dialog.show();
    }


    //弹出时间选择dialog，选择开始和结束的时间
    private void showDateStartAndEndDialog() {
        // The start listener clears the tab selection and sets the start to midnight without
        // reloading. The end listener sets the end to 23:59:59 and reloads page 0 in list mode.
        DateQuantumDialog dateQuantumDialog =
                new DateQuantumDialog(getContext(), "选择时间", mStartCalendar.getTime(), mEndCalendar.getTime(), new DateView.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        flatTabGroup.cleanSelection();
                        // Mutates the existing calendar in place instead of replacing it.
                        mStartCalendar.set(year, month, day, 0, 0, 0);
                        textViewDateLeft.setText(dateFormatSimple.format(mStartCalendar.getTime()));
                    }
                }, new DateView.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // Setting a fixed time breaks the match with mCurrentCalendar, so
                        // refreshCurrentCalendar will no longer move this end.
                        mEndCalendar.set(year, month, day, 23, 59, 59);
                        textViewDateRight.setText(dateFormatSimple.format(mEndCalendar.getTime()));
                        isRandomType = false;
                        reSetView();
                        getData(true, 0);
                    }
                });
        dateQuantumDialog.show();
    }

    //数据请求
    private void getData(boolean isNeedToast, int page) {
        // In list mode 10 is the page size. In sample mode the size is the confirmed sample count;
        // if that is empty, the method shows a toast and sends no request. The text must parse as
        // an int.
        int size = 10;
        if (isRandomType) {
            if (TextUtils.isEmpty(mRandomTv.getText().toString())) {
                toast(getString(R.string.transaction_input_check_size));
                return;
            } else {
                // The toast flag is only passed to the presenter in sample mode.
                mPresenter.setNeedToast(isNeedToast);
                size = Integer.valueOf(mRandomTv.getText().toString());
            }
        }
        // Sends the range as epoch millis together with the page and group filter.
        mPresenter.getSpotCheckTask(isRandomType, size, page, mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis(), mGroupId);
    }

    private void reSetView() {
        // List mode shows the match-count text reset to 0 until totalSize reports the real count.
        // Sample mode hides it and shows the sample-size layout.
        if (!isRandomType) {
            mRandomOrSmartTv.setText(R.string.transaction_random_check);
            mDesTv.setVisibility(View.VISIBLE);
            mRandomDesLayout.setVisibility(View.GONE);
            mDesTv.setText(String.format(getString(R.string.transaction_match_condition_size), 0));
        } else {
            mRandomOrSmartTv.setText(R.string.transaction_smart_recommend);
            mDesTv.setVisibility(View.GONE);
            mRandomDesLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void setLoadFinish() {
        // Marks load-more as finished on the refresh view.
        mRefreshView.setLoadFinish(true);
    }

    @Override
    public void setRefreshingFinish() {
        // Stops whichever spinner is running, either pull-to-refresh or load-more; both can be
        // checked in one call.
        if (mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(false);
        }
        if (mRefreshView.isUpLoading()) {
            mRefreshView.setLoading(false);
        }
    }

    @Override
    public void loading(boolean b) {
    }

    @Override
    public void toast(String spotTaks_FailGettingTask) {
        // Skips the toast when the fragment is not attached to an activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), spotTaks_FailGettingTask, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bindListData(List<SpotCheckInfo> spotCheckInfos) {
        // The adapter gets the mode along with the rows, since rows are bound differently per
        // mode.
        mAdapter.setCheckInfos(spotCheckInfos, isRandomType);
    }

    @Override
    public void appendListData(List<SpotCheckInfo> spotCheckInfos) {
        mAdapter.appendCheckInfos(spotCheckInfos, isRandomType);
    }

    @Override
    public void totalSize(int count) {
        // In sample mode the count text is hidden, so updates to it are skipped.
        if (!isRandomType) {
            mDesTv.setText(String.format(getString(R.string.transaction_match_condition_size), count));
        }
    }

    @Override
    public void getReason(List<SpotRule> spotRules) {
        // Removes disabled rules in place from the presenter's list. The i-- makes the loop
        // recheck the index after a removal. Example: for [A disabled, B disabled, C], A is
        // removed at index 0, B then sits at index 0 and is checked and removed, and C is kept.
        for (int i = 0; i < spotRules.size(); i++) {
            if (spotRules.get(i).isDisable()) {
                spotRules.remove(i);
                i--;
            }
        }
        ReasonMiddleDialog reasonMiddleDialog = new ReasonMiddleDialog(getActivity(), spotRules);
        reasonMiddleDialog.show();
    }

    @Override
    public void onChecked(FlatTabGroup group, int position) {
        // The tab position is used directly as the preset index of setSpotCheckCalendar.
        setSpotCheckCalendar(position);
    }

    /**
     * 根据所选单选按钮设置时间
     *
     * @param checkedItem
     */
    private void setSpotCheckCalendar(int checkedItem) {
        // Position 0 is this month, 1 last month, 2 today and 3 yesterday; any other value leaves
        // the start and end at now. Every case then redraws, switches to list mode, shows the
        // spinner and reloads page 0 with a toast.
        mCurrentCalendar = Calendar.getInstance();
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();

        switch (checkedItem) {
            case 0:
                //本月
                int startYear = mStartCalendar.get(Calendar.YEAR);
                int starttMonth = mStartCalendar.get(Calendar.MONTH);
                int startDay = 1;
                int startHour = 0;
                int startMin = 0;
                int startSec = 0;
                mStartCalendar.set(startYear, starttMonth, startDay, startHour, startMin, startSec);
                // The end is an exact clone of now, which is what lets refreshCurrentCalendar keep
                // it moving with the clock. The same holds for "today".
                mEndCalendar = (Calendar) mCurrentCalendar.clone();
                break;
            case 1:
                //上个月
                mStartCalendar.add(Calendar.MONTH, -1);//上个月日期
                // add(MONTH, -1) rolls back across years. Example: with now at 15 Jan 2024, last
                // month runs from 1 Dec 2023 00:00:00.
                mStartCalendar.set(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH), 1, 0, 0, 0);
                mEndCalendar.add(Calendar.MONTH, -1);//上个月日期
                // Taken after stepping back a month, so it is that month's length. Example: with
                // now in March of a leap year, the end becomes 29 Feb at 23:59:59.
                int lastMonthMaxDay = mEndCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); //最大日期
                mEndCalendar.set(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH), lastMonthMaxDay, 23, 59, 59);
                break;
            case 2:
                //今天
                startYear = mCurrentCalendar.get(Calendar.YEAR);
                starttMonth = mCurrentCalendar.get(Calendar.MONTH);
                startDay = mCurrentCalendar.get(Calendar.DATE);

                mStartCalendar.set(startYear, starttMonth, startDay, 0, 0, 0);
                mEndCalendar = (Calendar) mCurrentCalendar.clone();
                break;
            case 3:
                //昨天
                mStartCalendar.add(Calendar.DATE, -1);//昨天日期
                mStartCalendar.set(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DATE), 0, 0, 0);
                mEndCalendar.add(Calendar.DATE, -1);//昨天日期
                mEndCalendar.set(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DATE), 23, 59, 59);
                break;
            default:
                break;
        }

        initDateText();

        isRandomType = false;
        reSetView();
        // Shows the spinner for this load; setRefreshingFinish clears it.
        mRefreshView.setRefreshing(true);
        getData(true, 0);

    }

    private void showDateToast() {
        String start = dateFormat.format(mStartCalendar.getTime());
        String end = dateFormat.format(mEndCalendar.getTime());
        Toast.makeText(getContext(), "开始时间：" + start + ",结束时间：" + end, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the broadcast and event-bus registrations made in initData and initDate.
        getActivity().unregisterReceiver(mDateBroadcast);
        EventBus.unregisterReceiver(receiver);
    }

    class DateBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    private EventReceiver receiver = new EventReceiver() {
        @Override
        public void onEvent(String eventName, Object o) {
            // All three events reset the group, then pick it: first the hosting
            // SpotCheckActivity's selected group, otherwise the first id of an ArrayList payload,
            // otherwise it stays empty. Then "now" is renewed and page 0 is reloaded without a
            // toast.
            switch (eventName) {
                case "event_sync_finish":
                case "event_refresh_list":
                case "event_task_spot_check_load_data":
                    mGroupId = "";
                    if (getActivity() instanceof SpotCheckActivity) {
                        String tagId = ((SpotCheckActivity) getActivity()).getSelectedGroup();
                        if (!TextUtils.isEmpty(tagId)) {
                            mGroupId = tagId;
                        }
                        else if(o != null && o instanceof ArrayList){
                            // Raw ArrayList cast; the elements are read as Strings when mGroupId
                            // is taken.
                            mGroupIds = (ArrayList) o;
                            if(mGroupIds.size() > 0){
                                mGroupId = mGroupIds.get(0);
                            }
                        }
                    }else if(o != null && o instanceof ArrayList){
                        mGroupIds = (ArrayList) o;
                        if(mGroupIds.size() > 0){
                            mGroupId = mGroupIds.get(0);
                        }
                    }
                    refreshCurrentCalendar();
                    getData(false,0);
                    break;
            }

        }
    };
}
