/*
 * Shows a paged list of spot-check records limited to a start/end time window, and reloads it
 * whenever the end of the window changes, on pull-to-refresh and on a bus event. bindView looks up
 * the views, creates the presenter, registers the event receiver and gives the host
 * TaskSpotCheckHistoryActivity a callback that clicks the choose button. initData relies on those
 * views: it sets the window from the first day of the current month to now, then loads the first
 * page. Each query takes group ids and member from the host activity. Presenter results come back
 * through bindListData, which replaces the list, and appendListData, which extends it. onDestroy
 * unregisters the receiver and releases the presenter.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.view.datetime.DateView;
import com.nd.sdp.android.common.ui.timepicker.OnResultListener;
import com.nd.sdp.android.common.ui.timepicker.builder.Builder;
import com.nd.sdp.android.common.ui.timepicker.builder.DateUseTimeRangeBuilder;
import com.nd.sdp.android.common.ui.timepicker.data.TimePickerResult;
import com.nd.sdp.android.common.ui.timepicker.view.TimePickerDialog;
import com.nd.sdp.transaction.sdk.bean.SpotCheckItem;
import com.nd.sdp.transaction.ui.activity.TaskSpotCheckHistoryActivity;
import com.nd.sdp.transaction.ui.activity.TransactionAdminDetailActivity;
import com.nd.sdp.transaction.ui.fragment.adapter.TaskSpotCheckListAdapter;
import com.nd.sdp.transaction.ui.presenter.ITaskSpotCheckFragmentPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.TaskSpotCheckFragmentPresenterImpl;
import com.nd.sdp.transaction.ui.widget.SwipeRefreshView;
import com.nd.sdp.transaction.ui.widget.dialog.DateQuantumDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 抽查记录
 * <p/>
 */
public class TaskSpotCheckFragment extends BaseFragment implements ITaskSpotCheckFragmentPresenter.IView,
        AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadListener, View.OnClickListener {

    private static final String TAG = TaskSpotCheckFragment.class.getName();
    /**
     * Bundle key under which getInstance stores the state and initData reads it back.
     */
    private static final String KEY_STATE = "key_state";

    private TaskSpotCheckFragmentPresenterImpl mPresenter;
    private SwipeRefreshView mRefreshView;
    private ListView mTaskListView;
    private TaskSpotCheckListAdapter mAdapter;
    /**
     * Stays 0 when the fragment has no arguments bundle.
     */
    private int state;

    /**
     * Millisecond copies of the window, taken again on every loadData call so the latest picks are
     * sent.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Reference "now" for validating picker results; replaced by refreshCurrentCalendar, so it can
     * lag behind the clock until the next refresh or pick.
     */
    private Calendar mCurrentCalendar;
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    /**
     * Formats with date and time for the start/end labels; dateFormatSimple formats date only for
     * the left/right labels.
     */
    private DateFormat dateFormat;
    private DateFormat dateFormatSimple;
    private TextView textViewDateStart;
    private TextView textViewDateEnd;
    private TextView textViewDateLeft;
    private TextView textViewDateRight;
    private TextView textViewDateChoose;


    /**
     * Passed to the picker builder's setUnlimited; nothing in this fragment changes it from false.
     */
    private boolean mIsUnlimited = false;

    public static Fragment getInstance(int state) {
        Fragment fragment = new TaskSpotCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.transaction_fragment_task_spot_check, container, false);
    }

    @Override
    protected void bindView() {
        textViewDateStart = (TextView) searchViewById(R.id.tv_spot_check_date_start);
        textViewDateStart.setOnClickListener(this);
        textViewDateEnd = (TextView) searchViewById(R.id.tv_spot_check_date_end);
        textViewDateEnd.setOnClickListener(this);

        textViewDateLeft = (TextView) searchViewById(R.id.tv_spot_check_date_left);
        textViewDateRight = (TextView) searchViewById(R.id.tv_spot_check_date_right);
        textViewDateChoose = (TextView) searchViewById(R.id.tv_spot_check_choose);
        textViewDateChoose.setOnClickListener(this);

        mTaskListView = (ListView) searchViewById(R.id.lv_task);
        mRefreshView = (SwipeRefreshView) searchViewById(R.id.refresh_view);
        mPresenter = new TaskSpotCheckFragmentPresenterImpl(this);

        mTaskListView.setOnItemClickListener(this);
        mRefreshView.setOnLoadListener(this);
        mTaskListView.setEmptyView(searchViewById(R.id.tv_empty));

        // Lets the bus event trigger onRefresh; onDestroy unregisters it. The cast below throws if
        // the host is any other activity.
        EventBus.registerReceiver(receiver);
        ((TaskSpotCheckHistoryActivity)getActivity()).setInter(new TaskSpotCheckHistoryActivity.Interaction() {
            @Override
            public void processTask() {
                    // Goes through onClick, so the activity can open the date-range dialog as if
                    // the user tapped it.
                    performChooseClicked();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            state = bundle.getInt(KEY_STATE);
        }
        // Order matters: initCalendar creates the calendars and formats that initDefaultCalendar
        // adjusts and initDateText prints.
        initCalendar();
        initDefaultCalendar();
        initDateText();
        mAdapter = new TaskSpotCheckListAdapter();
        mTaskListView.setAdapter(mAdapter);
        // The spinner stays on until the presenter calls setRefreshingFinish.
        mRefreshView.setRefreshing(true);
        loadData(0);

    }

    public void performChooseClicked() {
        textViewDateChoose.performClick();
    }
    /**
     * 加载task数据
     */
    private void loadData(int pageNumber) {
        TaskSpotCheckHistoryActivity activity = (TaskSpotCheckHistoryActivity) getActivity();
        mStartTime = mStartCalendar.getTimeInMillis();
        mEndTime = mEndCalendar.getTimeInMillis();
        mPresenter.getSelectiveCheckRecords(activity.getCurGroupIds(), activity.getCurMember(), pageNumber, mStartTime, mEndTime);
    }

    private void initCalendar() {
        mCurrentCalendar = Calendar.getInstance();
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();

        dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.US);
        dateFormatSimple = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
    }

    /**
     * 设置默认
     */
    private void initDefaultCalendar() {
        // Example: opened on the 17th at 14:30, start becomes the 1st of that month at 00:00:00.
        // This six-field set leaves MILLISECOND untouched, so start keeps the milliseconds from
        // getInstance.
        int startYear = mStartCalendar.get(Calendar.YEAR);
        int starttMonth = mStartCalendar.get(Calendar.MONTH);
        int startDay = 1;
        int startHour = 0;
        int startMin = 0;
        int startSec = 0;
        mStartCalendar.set(startYear, starttMonth, startDay, startHour, startMin, startSec);

        // This is a clone, so later edits to the end never move mCurrentCalendar. mCurrentCalendar
        // is the "now" captured in initCalendar and is renewed by refreshCurrentCalendar.
        mEndCalendar = (Calendar) mCurrentCalendar.clone();
    }

    private void refreshCurrentCalendar() {
        // An exact match means the end was never picked and still tracks "now"; only then does it
        // move to the new time. Example: end 10:00:00.123 equals old now → both become the new
        // now; a picked end of 09:00 stays put.
        boolean endIsNow = mEndCalendar.getTimeInMillis() == mCurrentCalendar.getTimeInMillis();
        mCurrentCalendar = Calendar.getInstance();
        if (endIsNow) {
            mEndCalendar = (Calendar) mCurrentCalendar.clone();
            initDateText();
        }
    }

    /**
     * 设置时间默认值
     */
    private void initDateText() {
        // Both label pairs show the same calendars, one with time and one without.
        textViewDateStart.setText(dateFormat.format(mStartCalendar.getTime()));
        textViewDateEnd.setText(dateFormat.format(mEndCalendar.getTime()));
        textViewDateLeft.setText(dateFormatSimple.format(mStartCalendar.getTime()));
        textViewDateRight.setText(dateFormatSimple.format(mEndCalendar.getTime()));
    }

    /**
     * 弹出时间选择
     */
    private void showDatePickerDialog(Calendar calendar, final int startOrEnd) {
        // The picker opens at the given calendar, using the fragment's unlimited flag and a minute
        // offset of 1.
        Builder builderDate = ((DateUseTimeRangeBuilder) Builder.withDateAndTime()
                .setUnlimited(mIsUnlimited)
                .setMinuteOffset(1))
                .setCurrentDate(calendar);

        TimePickerDialog timePickerDialog = builderDate.buildDialog(getContext());
        timePickerDialog.setOnResultListener(new OnResultListener() {
            @Override
            public void onResult(TimePickerResult... pickerResults) {
                // Renews "now" first, so a dialog left open compares against the current clock and
                // an unpicked end follows it.
                refreshCurrentCalendar();
                final Calendar sonarCalendar = pickerResults[0].getSonarCalendar();
                // 0 means the start label and 1 the end label, as passed by onClick. A new start
                // must be strictly before now and does not reload the list; only an accepted end
                // triggers loadData.
                if (startOrEnd == 0) {
                    if (sonarCalendar.getTimeInMillis() < mCurrentCalendar.getTimeInMillis()) {
                        mStartCalendar = (Calendar) sonarCalendar.clone();
                        initDateText();
                    } else {
                        Toast.makeText(getActivity(), "开始时间不应该超过当前时间", Toast.LENGTH_SHORT).show();
                    }
                } else if (startOrEnd == 1) {
                    // End must be at or before now and strictly after start. Example: start 09:00,
                    // end 09:00 is rejected; end 09:01 is accepted.
                    if (sonarCalendar.getTimeInMillis() <= mCurrentCalendar.getTimeInMillis() && sonarCalendar.getTimeInMillis() > mStartCalendar.getTimeInMillis()) {
                        mEndCalendar = (Calendar) sonarCalendar.clone();
                        initDateText();
                        loadData(0);
                    } else {
                        Toast.makeText(getActivity(), "结束时间不应该超过当前时间并且不早于开始时间", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        timePickerDialog.show();
    }


    private void showDateStartAndEndDialog() {
        DateQuantumDialog mDateQuantumDialog = new DateQuantumDialog(getContext(),
                "选择时间", mStartCalendar.getTime(), mEndCalendar.getTime(),
                new DateView.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int dayOfMonth) {
                // Start becomes 00:00:00 and end 23:59:59 of the chosen day, so the whole day is
                // covered. These callbacks update only the date-only labels, and only the end
                // choice reloads page 0.
                mStartCalendar.set(year, month, dayOfMonth, 0, 0, 0);
                textViewDateLeft.setText(dateFormatSimple.format(mStartCalendar.getTime()));

            }
        }, new DateView.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int dayOfMonth) {
                mEndCalendar.set(year, month, dayOfMonth, 23, 59, 59);
                textViewDateRight.setText(dateFormatSimple.format(mEndCalendar.getTime()));
                loadData(0);
            }
        });

        mDateQuantumDialog.show();
    }

    @Override
    public void setLoadFinish() {
        // Tells the refresh view that no more pages follow.
        mRefreshView.setLoadFinish(true);
    }

    @Override
    public void setRefreshingFinish() {
        // Clears whichever indicator is active, so one callback ends both a pull-down refresh and
        // a load-more.
        if (mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(false);
        }

        if (mRefreshView.isUpLoading()) {
            mRefreshView.setLoading(false);
        }
    }

    @Override
    public void loading(boolean isLoading) {

    }

    @Override
    public void toast(String msg) {

    }

    @Override
    public void bindListData(List<SpotCheckItem> taskList) {
        // Replaces the adapter's list; appendListData below adds to it for later pages.
        mAdapter.setTaskList(taskList);
    }

    @Override
    public void appendListData(List<SpotCheckItem> taskList) {
        mAdapter.appendTaskList(taskList);
    }

    private EventReceiver receiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String s, Object o) {
            switch (s) {
                // Any other event name is ignored.
                case "event_task_spot_check_history_load_data":
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregisterReceiver(receiver);
        mPresenter.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转
        if (mAdapter != null && mAdapter.getItem(position) != null && !TextUtils.isEmpty(mAdapter.getItem(position).getTaskInstanceId())) {
            // The guard above skips rows without a task instance id; the detail screen gets that
            // id and a true flag.
            TransactionAdminDetailActivity.startBySpotCheckHistory(getActivity(), mAdapter.getItem(position).getTaskInstanceId(), true);
        }
    }

    @Override
    public void onRefresh() {
        // Renews "now" first, so an unpicked end extends to the present before page 0 reloads.
        refreshCurrentCalendar();
        loadData(0);
    }

    @Override
    public void onLoadMore(int pageNumber) {
        // The refresh view supplies the page number; the same window is reused.
        loadData(pageNumber);
    }

    @Override
    public void onClick(View v) {
        // The start and end labels open the picker with their own calendar and index. The choose
        // check is a separate if, but the ids differ, so at most one action runs.
        int id = v.getId();
        if (id == R.id.tv_spot_check_date_start) {
            showDatePickerDialog(mStartCalendar, 0);
        } else if (id == R.id.tv_spot_check_date_end) {
            showDatePickerDialog(mEndCalendar, 1);
        }
        if (id == R.id.tv_spot_check_choose) {
            showDateStartAndEndDialog();
        }

    }
}
