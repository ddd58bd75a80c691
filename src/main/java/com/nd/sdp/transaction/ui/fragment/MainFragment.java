/*
 * Shows the tasks of one calendar day under a calendar header, with a state filter, a filter
 * screen and a long-press pin/unpin action. Picking a date stores it in the static year, month and
 * day fields, sets up a sync window for that day and asks MainFragmentPresenterImpl to load the
 * tasks. The presenter answers through the IView callbacks, mainly bindListData, which fills the
 * adapter and hands a leading task to the host's FragmentInteraction. Sync windows are written
 * into the shared TaskVersionTime singleton and announced with an EVENT_DATABASE_DATA_CHANGED
 * event. "event_sync_finish" and "event_refresh_list" events reload the list for the stored date.
 * initData and the later callbacks rely on the presenter that bindView creates.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.common.sdk.tabRefresh.TabObserver;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskState;
import com.nd.sdp.transaction.sdk.bean.TaskVersionTime;
import com.nd.sdp.transaction.sdk.db.dao.MaxVerDao;
import com.nd.sdp.transaction.sdk.sync.ImmediatelySyncService;
import com.nd.sdp.transaction.ui.activity.FilterActivity;
import com.nd.sdp.transaction.ui.activity.MainActivity;
import com.nd.sdp.transaction.ui.activity.TransactionDetailActivity;
import com.nd.sdp.transaction.ui.activity.adapter.StateFilterAdapter;
import com.nd.sdp.transaction.ui.calendar.schedule.CalendarLayout;
import com.nd.sdp.transaction.ui.calendar.schedule.OnCalendarClickListener;
import com.nd.sdp.transaction.ui.calendar.schedule.ScheduleState;
import com.nd.sdp.transaction.ui.fragment.adapter.DailyTaskRecyclerAdapter;
import com.nd.sdp.transaction.ui.presenter.IMainFragmentPresenter;
import com.nd.sdp.transaction.ui.presenter.MessagePresenter;
import com.nd.sdp.transaction.ui.presenter.impl.MainFragmentPresenterImpl;
import com.nd.sdp.transaction.ui.widget.DailyTakTitleView;
import com.nd.sdp.transaction.ui.widget.DragFloatingActionButton;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.ui.widget.stickyheadersrecyclerview.RecyclerViewClickListener;
import com.nd.sdp.transaction.ui.widget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.StaticUtil;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.sdp.transaction.utils.TransactionConfigManager;
import com.nd.smartcan.appfactory.AppFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * 日常任务主页面（日历任务）
 */
public class MainFragment extends BaseFragment implements OnCalendarClickListener, IMainFragmentPresenter.IView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TabObserver {

    /**
     * Request code for FilterActivity. startActivityForResult is called on the host activity, so
     * the result reaches that activity's onActivityResult, not this fragment's.
     */
    public static final int FILTER_REQUEST_CODE = 10087;

    private static final String TAG = "MainFragment";
    private CalendarLayout mMainFrameLayout;
    private RecyclerView recyclerView;
    private DateBroadcast mDateBroadcast;
    private FilterBroadcast mFilterBroadcast;
    private GifDrawable gifDrawable;
    private DailyTakTitleView mTopTitleView;
    private MainFragmentPresenterImpl mPresenter;
    private SwipeRefreshLayout mRefreshLayout;
    private Activity mActivity;
    /**
     * Value of StaticUtil.isAll saved when attaching to MainActivity and written back in onDetach,
     * so the global flag returns to what it was before onAttach forced it to true.
     */
    private boolean isAllInWorkBench;

    private TextView mTvStateFilter;
    private TextView mTvOtherFilter;
    private TextView mTvSortByStartTime;
    private TextView mTvSortByEndTime;
    private TextView mTvSortByPriorityLevel;
    private View mViewBlack;
    private MaterialDialog mStateFilterDialog;
    private MessagePresenter messagePresenter;
    private DailyTaskRecyclerAdapter mAdapter;
    private String mGroupId = "";
    private String mPriorityId = "";
    private int mType;
    /**
     * Filter selections last applied through setFilter; they are sent back to FilterActivity so it
     * reopens with them.
     */
    private Map<Integer, Integer> mSelRecords = new HashMap<>();
    private String selectDateStr;
    private String mTaskAddressId;
    private LinearLayout filterLayout;
    /**
     * Selected date shared by every instance and readable from outside. The month is zero-based,
     * as Calendar.MONTH gives it, so 1 is added wherever it is formatted: a stored 0 for January
     * is passed on as 1.
     */
    public static int mCurrentSelectYear = 0;
    public static int mCurrentSelectMonth = 0;
    public static int mCurrentSelectDay = 0;
    private Vibrator vibrator;

    private boolean showFileterLayout; //是否显示筛选栏
    /**
     * Host callback. onAttach sets it to the activity or to a no-op, so it is not null once the
     * fragment is attached.
     */
    private FragmentInteraction listterner;

    private boolean mEnableCollect;
    private String mChatId;
    private DragFloatingActionButton mDragButton;

    /**
     * Reloads the list for the stored date when a sync finishes or a local update asks for a
     * refresh; other event names are ignored. updateLocalSuccess posts "event_refresh_list", so a
     * pin change comes back through here.
     */
    private EventReceiver receiver = new EventReceiver<Object>() {

        @Override
        public void onEvent(String event, Object o) {
            switch (event) {
                case "event_sync_finish":
                case "event_refresh_list":
                    mPresenter.getTaskData(
                            TimeUtil.getDate(mCurrentSelectYear, mCurrentSelectMonth + 1, mCurrentSelectDay));
                    break;
                default:
                    break;
            }
        }
    };

    public static MainFragment getInstance() {
        return new MainFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
        mActivity = activity;

        // A host that does not implement FragmentInteraction gets an empty implementation, so
        // getDailyTaskData can call process without a null check.
        if (activity instanceof FragmentInteraction) {
            listterner = (FragmentInteraction) activity;
        } else {
            listterner = new FragmentInteraction() {
                @Override
                public void process(DailyTask dailyTask) {
                }

                @Override
                public void processTaskLocation(String s) {
                }
            };

        }
        // Inside MainActivity the global isAll flag is saved and then forced to true, so the list
        // starts without a state filter; onDetach restores it.
        if (activity instanceof MainActivity) {
            Log.i(TAG, " onAttach: 我从MainActivity加载");
            showFileterLayout = true;
            isAllInWorkBench = StaticUtil.isAll;
            StaticUtil.isAll = true;

        } else {
            // In any other host the fragment starts the immediate sync service and announces a
            // data change itself; these steps are skipped under MainActivity.
            showFileterLayout = true;
            ImmediatelySyncService.startService(getContext());
            CommonUtil.initSyncCurrentTime();
            EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //在MainActivity中恢复加载前的筛选状态
        if (getWhereActivity() instanceof MainActivity) {
            StaticUtil.isAll = isAllInWorkBench;
        }
    }

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.transaction_fragment_task_list_main, container, false);
    }

    @Override
    protected void bindView() {
        mMainFrameLayout = (CalendarLayout) searchViewById(R.id.frame_main);
        mMainFrameLayout.setOnCalendarClickListener(this);
        recyclerView = (RecyclerView) searchViewById(R.id.task_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchViewById(R.id.ll_empty);
        ImageView ivEmpty = (ImageView) searchViewById(R.id.iv_empty);
        // If the GIF cannot be built, gifDrawable stays null and the empty-state image is left
        // unset; gifRun checks for null.
        try {
            gifDrawable = new GifDrawableBuilder().from(getResources(), R.drawable.transaction_empty_task).build();
            ivEmpty.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            Log.e(TAG, "bindView: ", e);
        }
        mTopTitleView = (DailyTakTitleView) searchViewById(R.id.title_view);
        mRefreshLayout = (SwipeRefreshLayout) searchViewById(R.id.swipe_layout);
        mRefreshLayout.setOnRefreshListener(this);

        mTvStateFilter = (TextView) searchViewById(R.id.tv_state_filter);
        mTvOtherFilter = (TextView) searchViewById(R.id.tv_other_filter);
        mTvSortByStartTime = (TextView) searchViewById(R.id.tv_sortby_start_time);
        mTvSortByEndTime = (TextView) searchViewById(R.id.tv_sortby_end_time);
        mTvSortByPriorityLevel = (TextView) searchViewById(R.id.tv_sortby_priority_level);
        mViewBlack = searchViewById(R.id.view_black);
        mPresenter = new MainFragmentPresenterImpl(this);
        mTvStateFilter.setOnClickListener(this);
        mTvOtherFilter.setOnClickListener(this);
        mTvSortByStartTime.setOnClickListener(this);
        mTvSortByEndTime.setOnClickListener(this);
        mTvSortByPriorityLevel.setOnClickListener(this);
        mViewBlack.setOnClickListener(this);
        // These tags are the sort-order codes that setSortByTextColor passes to setOrder: 0 for
        // start time, 1 for end time, 2 for priority.
        mTvSortByStartTime.setTag(0);
        mTvSortByEndTime.setTag(1);
        mTvSortByPriorityLevel.setTag(2);
        // Hides the three sort buttons and, under MainActivity, shows the state filter. It must
        // run after those views are looked up above.
        showFilter();
        filterLayout = (LinearLayout) searchViewById(R.id.filter_layout);
        filterLayout.setVisibility(showFileterLayout ? View.VISIBLE : View.GONE);

        // Config flag that shows the floating collect button; it defaults to false when the
        // property is not set.
        mEnableCollect = TransactionConfigManager.getInstance().getComPropertyBool(
                "com.nd.sdp.component.transaction-flow", "quality_collect_enable", false);

        // Id for the page the floating button opens, with a fallback when the property is absent.
        mChatId = TransactionConfigManager.getInstance().getComProperty(
                "com.nd.sdp.component.transaction-flow", "quality_collect_cmp_chat_id", "10005555");

        mDragButton = (DragFloatingActionButton) searchViewById(R.id.dragButton);
        mDragButton.setVisibility(mEnableCollect ? View.VISIBLE : View.GONE);
        mDragButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventAspect.triggerEvent("TFC_quality_collect_click",
                        "点击进入质检收集舱");

                // Navigates through the app-factory page router, passing type 1 and the configured
                // id.
                AppFactory.instance().getIApfPage().goPage(getActivity(),
                        "cmp://com.nd.social.im/chat?type=" + 1 + "&id=" + mChatId);
            }
        });

    }

    /**
     * TabObserver callback: selecting the tab again runs the same full refresh as a pull-down.
     */
    @Override
    public void onSelectedChange() {
        onRefresh();
    }

    @Override
    protected void initData() {
        // Both broadcast receivers are registered on the host activity only when one is attached;
        // onDestroy unregisters them under the same check.
        if (getWhereActivity() != null) {
            mDateBroadcast = new DateBroadcast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            getWhereActivity().registerReceiver(mDateBroadcast, intentFilter);

            mFilterBroadcast = new FilterBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.FILTER_CHANGED");
            // From API 33, registering for a non-system action must state whether other apps may
            // send to it, hence the extra flag argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Only this app's own senders change the filter.
                getWhereActivity().registerReceiver(mFilterBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getWhereActivity().registerReceiver(mFilterBroadcast, filter);
            }
        }
        // getActivity() can be null once detached. Any exception from reading the intent is
        // printed, and the address filter is then left unset.
        try {
            mTaskAddressId = getActivity().getIntent().getStringExtra("task_address_id");
            mPresenter.setAddressId(mTaskAddressId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.initData();

        // Registers for bus events and selects today, which sets up the first sync request and
        // task load; updatePowerOnTime follows.
        initDate();
        mPresenter.updatePowerOnTime();
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    private void initDate() {
        // Registration comes before selecting today, so a sync that finishes after the first load
        // still triggers a reload.
        EventBus.registerReceiver(receiver);
        Calendar calendar = Calendar.getInstance();
        setCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClickDate(int year, int month, int day, boolean changeData) {
        // A tap that should not change the data leaves the stored date and the list as they are.
        if (changeData) {
            setCurrentSelectDate(year, month, day);
        }
    }

    @Override
    public void onPageChange(int year, int month, int day) {
        // Page changes reach MainActivity before the throttle, so the host hears of every page
        // even when the version request is skipped.
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).onCalendarPageChange(year, month, day);
        }
        // Rapid paging is throttled: fast repeats skip the month-wide version request.
        if (CommonUtil.isFastClick()) {
            return;
        }
        // getMonthLastDay returns -1 for a date it cannot handle, and then no request is made.
        int dayTemp = TimeUtil.getMonthLastDay(year, month);
        if (dayTemp == -1) {
            return;
        }
        searchMonthDbMaxVersion(year, month, dayTemp);
    }

    /**
     * 获取当前所在Activity
     */
    public Activity getWhereActivity() {
        return mActivity;
    }

    /**
     * 设置当前选中日期
     */
    private void setCurrentSelectDate(int year, int month, int day) {
        // The date is stored before loading, so the bus receiver and onRefresh reload this same
        // day.
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).resetMainTitleDate(year, month, day);
        }
        getSyncTimeAndVersionByDate(year, month, day);
        // The date string handed to the presenter and adapter uses the 1-based month: day 5 of
        // stored month 2 becomes TimeUtil.getDate(year, 3, 5).
        selectDateStr = TimeUtil.getDate(year, month + 1, day);
        mPresenter.getTaskData(selectDateStr);
    }

    /**
     * 通过日期获取同步的时间和数据库最大版本号
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    private void getSyncTimeAndVersionByDate(int year, int month, int day) {
        // When getMonthLastDay rejects the date with -1, the sync step is skipped; the caller
        // still loads tasks.
        if (TimeUtil.getMonthLastDay(year, month) == -1) {
            return;
        }
        // date2long gets the month as stored, while the end-of-day string gets month + 1;
        // getDayMaxMillis turns that string into the window's end.
        long startTime = TimeUtil.date2long(year, month, day);
        String endTimeDay = TimeUtil.getDate(year, month + 1, day);
        long endDayTime = TimeUtil.getDayMaxMillis(endTimeDay);
        Calendar calendar = Calendar.getInstance();
        // For today, the window syncs at once using the local max version of t_task, raised to 1
        // when the query gives less (0 becomes 1). Any other day first asks the presenter for the
        // calendar version of that day.
        if (calendar.get(Calendar.YEAR) == year &&
                calendar.get(Calendar.MONTH) == month &&
                calendar.get(Calendar.DAY_OF_MONTH) == day) {
            long maxVersion = MaxVerDao.getInstance().queryMaxVersion("t_task");
            if (maxVersion < 1) {
                maxVersion = 1;
            }
            syncTaskDB(startTime, endDayTime, maxVersion);
        } else {
            mPresenter.getCalendarTaskVersion(startTime, endDayTime);
        }
    }

    public void scrollToTop() {
        mMainFrameLayout.scrollToTop();
    }

    /**
     * Version request covering a whole month, from day 1 to the end of lastDay. For example, year
     * 2024, stored month 1 and lastDay 29 call date2String(2024, 2, 29, "yyyyMMdd").
     */
    private void searchMonthDbMaxVersion(int year, int month, int lastDay) {
        long startTime = TimeUtil.date2long(year, month, 1);
        String endTimeDay = TimeUtil.date2String(year, month + 1, lastDay, "yyyyMMdd");
        long endDayTime = TimeUtil.getDayMaxMillis(endTimeDay);
        mPresenter.getCalendarTaskVersion(startTime, endDayTime);
    }

    /**
     * Writes the window and version into the shared TaskVersionTime singleton and sets the change
     * flag before posting the event, so anything reading the singleton on that event sees a
     * complete window. The version is also saved under t_task, where getSyncTimeAndVersionByDate
     * reads it for today.
     */
    private void syncTaskDB(long startTime, long endTime, long maxVersion) {
        TaskVersionTime.getInstance().setEndTime(endTime);
        TaskVersionTime.getInstance().setStartTime(startTime);
        TaskVersionTime.getInstance().setMaxVersion(maxVersion);
        TaskVersionTime.getInstance().setDataChange(true);
        MaxVerDao.getInstance().updateMaxVersion("t_task", maxVersion);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
    }

    @Override
    public void loading(boolean loading) {
        // Only the end of loading matters here: it stops the pull-to-refresh spinner if it is
        // showing. The start of loading changes nothing.
        if (!loading && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void toast(String msg) {
    }

    @Override
    public void bindListData(List<DailyTask> unClaimedTaskList, List<DailyTask> waitDoTaskList,
                             List<DailyTask> finishTaskList) {
        // The adapter, sticky header decoration, touch listener and layout listener are set up
        // only on the first result. Later results go through mAdapter.init, so no listener is
        // added twice.
        if (mAdapter == null) {
            mAdapter = new DailyTaskRecyclerAdapter(recyclerView, unClaimedTaskList, waitDoTaskList, finishTaskList,
                    selectDateStr, mTopTitleView);
            recyclerView.setAdapter(mAdapter);
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            recyclerView.addItemDecoration(headersDecor);
            // Sticky headers are invalidated on every full data change, so they follow the new
            // lists.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
            recyclerView.addOnItemTouchListener(
                    new RecyclerViewClickListener(getContext(), recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            final DailyTask item = mAdapter.getItem(position);
                            EventAspect
                                    .triggerEvent("TFC_home_tab_click_task",
                                            "单击任务");
                            // Rows without an id open nothing, and neither do clicks after the
                            // fragment has lost its activity.
                            if (!TextUtils.isEmpty(item.getId()) && getWhereActivity() != null) {
                                TransactionDetailActivity.start(getWhereActivity(), item);
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                            final DailyTask item = mAdapter.getItem(position);
                            // instanceof is true for any non-null item. The long press acts only
                            // on tasks that have an id and a state other than -1.
                            if (item instanceof DailyTask) {
                                final DailyTask task = item;
                                if (!TextUtils.isEmpty(task.getId())) {
                                    if (task.getState() != -1) {
                                        vibrator.vibrate(30);
                                        String[] dialogItem;
                                        // The dialog has one entry: "set top" for an unpinned task
                                        // (isTop 0), "cancel top" otherwise.
                                        if (task.getIsTop() == 0) {
                                            dialogItem = new String[]{
                                                    getResources().getString(R.string.transaction_set_top),
                                            };
                                        } else {
                                            dialogItem = new String[]{
                                                    getResources().getString(R.string.transaction_cancel_top),
                                            };
                                        }
                                        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                                                .items(dialogItem)
                                                .negativeText(getActivity().getString(R.string.transaction_cancel))
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog,
                                                                        @NonNull DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .itemsCallback(new MaterialDialog.ListCallback() {
                                                    @Override
                                                    public void onSelection(
                                                            MaterialDialog dialog, View itemView, int position,
                                                            CharSequence text) {
                                                        // isTop is checked again at selection time and
                                                        // flipped locally before submitting. On success,
                                                        // submitSuccess updates the task locally, and the
                                                        // refresh event reloads the list.
                                                        if (task.getIsTop() == 0) {
                                                            EventAspect.triggerEvent(
                                                                    "TFC_home_tab_stick",
                                                                    "置顶");
                                                            task.setIsTop(1);
                                                            mPresenter.submitTop(task);
                                                        } else {
                                                            EventAspect.triggerEvent(
                                                                    "TFC_home_tab_cancel_up",
                                                                    "取消置顶");
                                                            task.setIsTop(0);
                                                            mPresenter.cancelTop(task);
                                                        }

                                                    }
                                                })
                                                .build();
                                        materialDialog.show();
                                    }
                                }
                            }
                        }
                    })
            );
            // The adapter itself receives global layout callbacks. It is added only once, as part
            // of the first-time setup.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mAdapter);

        } else {
            mAdapter.init(recyclerView, unClaimedTaskList, waitDoTaskList, finishTaskList, selectDateStr,
                    mTopTitleView);
        }
        // After every bind, the host is told which task now leads the list.
        getDailyTaskData(unClaimedTaskList, waitDoTaskList, finishTaskList);
    }

    /**
     * Picks the task handed to the host: the first task of the list that matches the presenter's
     * state filter. Filter 0 ("all") takes the first non-empty list, in the order unclaimed,
     * to-do, finished. Filter 1 reads only the unclaimed list, filter 2 only the to-do list, and
     * any other value only the finished list. If that list is empty, or all three are, a new empty
     * DailyTask is passed instead, so process never gets null. Example: filter 2 with tasks only
     * in the unclaimed list passes the empty DailyTask.
     */
    private void getDailyTaskData(List<DailyTask> unClaimedTaskList, List<DailyTask> waitDoTaskList,
                                  List<DailyTask> finishTaskList) {
        DailyTask dailyTask = new DailyTask();
        if ((unClaimedTaskList != null && !unClaimedTaskList.isEmpty()) ||
                (waitDoTaskList != null && !waitDoTaskList.isEmpty()) ||
                (finishTaskList != null && !finishTaskList.isEmpty())) {
            int state = mPresenter.getStateFilter();
            if (state == 0) {
                if (unClaimedTaskList != null && !unClaimedTaskList.isEmpty()) {
                    dailyTask = unClaimedTaskList.get(0);
                } else if (waitDoTaskList != null && !waitDoTaskList.isEmpty()) {
                    dailyTask = waitDoTaskList.get(0);
                } else if (finishTaskList != null && !finishTaskList.isEmpty()) {
                    dailyTask = finishTaskList.get(0);
                }
            } else if (state == 1) {
                if (unClaimedTaskList != null && !unClaimedTaskList.isEmpty()) {
                    dailyTask = unClaimedTaskList.get(0);
                }
            } else if (state == 2) {
                if (waitDoTaskList != null && !waitDoTaskList.isEmpty()) {
                    dailyTask = waitDoTaskList.get(0);
                }
            } else {
                if (finishTaskList != null && !finishTaskList.isEmpty()) {
                    dailyTask = finishTaskList.get(0);
                }
            }
            listterner.process(dailyTask);
        } else {
            listterner.process(dailyTask);
        }

    }

    @Override
    public void gifRun(boolean run) {
        // Start and stop only touch a drawable that exists and is not recycled; onDestroy recycles
        // it and sets it to null.
        if (gifDrawable != null && !gifDrawable.isRecycled()) {
            if (run && !gifDrawable.isRunning()) {
                gifDrawable.start();
            } else if (!run && gifDrawable.isRunning()) {
                gifDrawable.stop();
            }
        }
    }

    @Override
    public void submitSuccess(final DailyTask dailyTask) {
        // A successful submit is followed by a local update of the same task; updateLocalSuccess
        // then triggers the reload.
        mPresenter.updateLocalTask(dailyTask);
    }

    @Override
    public void submitFailed() {
    }

    @Override
    public void updateLocalSuccess() {
        // Reloads through the event bus rather than directly; the receiver field reloads the
        // stored date.
        EventBus.postEvent("event_refresh_list");
    }

    @Override
    public void updateLocalFailed() {
    }

    @Override
    public void showFilter() {
        // All sort buttons are hidden. The state filter is made visible only under MainActivity;
        // otherwise it keeps its current visibility.
        mTvSortByStartTime.setVisibility(View.GONE);
        mTvSortByEndTime.setVisibility(View.GONE);
        mTvSortByPriorityLevel.setVisibility(View.GONE);
        if (mActivity instanceof MainActivity) {
            setShowStateFilter(true);
        }
    }

    @Override
    public void startSyncByTime(long startTime, long endTime, long maxVersion) {
        // Presenter path into the same sync step that today's date uses directly.
        syncTaskDB(startTime, endTime, maxVersion);
    }

    @Override
    public void onRefresh() {
        // Unlike syncTaskDB, the data-changed event is posted with the change flag cleared. The
        // list is reloaded even without a network; the toast only warns.
        TaskVersionTime.getInstance().setDataChange(false);
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
        mPresenter.getTaskData(TimeUtil.getDate(mCurrentSelectYear, mCurrentSelectMonth + 1, mCurrentSelectDay));
        if (!CommonUtil.JudgeNetWorkStatus(getContext())) {
            Toast.makeText(mActivity, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshCalendarDate() {
        // Resets the stored date to today only when the network check passes; it neither reloads
        // nor moves the calendar.
        if (CommonUtil.JudgeNetWorkStatus(getActivity())) {
            Calendar calendar = Calendar.getInstance();
            mCurrentSelectYear = calendar.get(Calendar.YEAR);
            mCurrentSelectMonth = calendar.get(Calendar.MONTH);
            mCurrentSelectDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    public void setTaskAddressId(String taskAddressId) {
        mTaskAddressId = taskAddressId;
        // Before bindView creates the presenter, only the field is set, and initData or setFilter
        // pass it on later. A null or empty id is sent as "".
        if (mPresenter != null) {
            if (TextUtils.isEmpty(taskAddressId)) {
                mPresenter.setAddressId("");
            } else {
                mPresenter.setAddressId(taskAddressId);
            }
        }

    }

    @Override
    public void setShowStateFilter(boolean showStateFilter) {
        if (showStateFilter) {
            mTvStateFilter.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space in the filter bar, so hiding it does not shift the
            // other controls.
            mTvStateFilter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置筛选条件
     */
    public void setFilter(String groupId, String priorityId, int typeId, Map<Integer, Integer> selRecords) {
        // The values are kept so the filter screen can be reopened with them.
        mSelRecords = selRecords;
        mType = typeId;
        mGroupId = groupId;
        mPriorityId = priorityId;

        mPresenter.setPriorityLevelId(priorityId);
        mPresenter.setGroupId(groupId);
        mPresenter.setTaskType(typeId);
        // With an address id, the location path runs: the state filter is reset to "all", the list
        // is filtered by location, and the id is set on the presenter again. Without an id, a
        // plain filter pass runs.
        if (!TextUtils.isEmpty(mTaskAddressId)) {
            startFilterByLocation(mTaskAddressId);
            mPresenter.setAddressId(mTaskAddressId);
        } else {
            Log.e(TAG, "setFilter mPresenter.onFilterSelect");
            mPresenter.onFilterSelect();
        }
    }

    private void startFilterByLocation(String addressId) {
        // Same entry as the first row of the state dialog: state 0, shown as "all".
        TaskState stateBean = new TaskState(0, R.string.transaction_all, "", true);
        mTvStateFilter.setText(stateBean.getResId());
        mPresenter.setStateFilter(stateBean.getState());
        mPresenter.onFilterLocationSelect(addressId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_state_filter) {
            // The state dialog is built once and reused; its list starts with "all" marked.
            if (mStateFilterDialog == null) {
                List<TaskState> stateList = new ArrayList<>();
                stateList.add(
                        new TaskState(0, R.string.transaction_all, "", true));
                stateList.add(new TaskState(1, R.string.transaction_un_claimed, "",
                        false));
                stateList.add(
                        new TaskState(2, R.string.transaction_wait_do, "", false));
                stateList.add(
                        new TaskState(3, R.string.transaction_finished, "", false));
                mStateFilterDialog = new MaterialDialog.Builder(getContext())
                        .adapter(new StateFilterAdapter(getContext(), stateList,
                                new StateFilterAdapter.OnFilterItemClickListener() {
                                    @Override
                                    public void onItemClick(TaskState stateBean) {
                                        EventAspect.triggerEvent(
                                                "TFC_home_tab_list_type",
                                                "列表类型选择");
                                        // StaticUtil.isAll becomes true only for "all" and false
                                        // for the three single states. An unknown state logs the
                                        // "all" event and leaves the flag unchanged.
                                        switch (stateBean.getState()) {
                                            case 0:
                                                EventAspect.triggerEvent(
                                                        "TFC_home_list_select_all",
                                                        "全部");
                                                StaticUtil.isAll = true;
                                                break;
                                            case 1:
                                                EventAspect.triggerEvent(
                                                        "TFC_home_list_select_pending",
                                                        "待领取");
                                                StaticUtil.isAll = false;
                                                break;
                                            case 2:
                                                EventAspect.triggerEvent(
                                                        "TFC_home_list_select_no_execute",
                                                        "待执行");
                                                StaticUtil.isAll = false;
                                                break;
                                            case 3:
                                                EventAspect.triggerEvent(
                                                        "TFC_home_list_select_done",
                                                        "已完成");
                                                StaticUtil.isAll = false;
                                                break;
                                            default:
                                                EventAspect.triggerEvent(
                                                        "TFC_home_list_select_all",
                                                        "全部");
                                                break;
                                        }
                                        // The dialog is refreshed and closed, then the label and
                                        // presenter state change, then the list is filtered again.
                                        mStateFilterDialog.notifyItemsChanged();
                                        mStateFilterDialog.dismiss();
                                        mTvStateFilter.setText(stateBean.getResId());
                                        mPresenter.setStateFilter(stateBean.getState());
                                        mPresenter.onFilterSelect();
                                    }
                                }), new LinearLayoutManager(getContext()))
                        .negativeText(android.R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                EventAspect.triggerEvent(
                                        "TFC_home_list_select_cancel", "取消");

                            }
                        })
                        .build();
            }
            mStateFilterDialog.show();
        } else if (id == R.id.tv_other_filter) {
            EventAspect.triggerEvent("TFC_home_tab_filter", "筛选");
            // The current filter values go to FilterActivity so it opens with them.
            Intent intent = new Intent(mActivity, FilterActivity.class);
            intent.putExtra("groupId", mGroupId);
            intent.putExtra("priorityId", mPriorityId);
            intent.putExtra("typeId", mType);
            // The cast relies on the stored map being serializable, as the initial HashMap is.
            intent.putExtra("selRecords", (Serializable) mSelRecords);
            mActivity.startActivityForResult(intent, FILTER_REQUEST_CODE);

        } else if (id == R.id.tv_sortby_start_time) {
            EventAspect.triggerEvent("TFC_home_tab_start_time", "排序_开始");
            setSortByTextColor(v);
        } else if (id == R.id.tv_sortby_end_time) {
            EventAspect.triggerEvent("TFC_home_tab_end_time", "排序_截止");
            setSortByTextColor(v);
        } else if (id == R.id.tv_sortby_priority_level) {
            EventAspect.triggerEvent("TFC_home_tab_priority_level", "排序_优先级");
            setSortByTextColor(v);
        }
    }

    private void setSortByTextColor(View v) {
        // The tapped sort label is shown dark and the other two grey.
        int selectColor = getResources().getColor(R.color.transaction_color_333333);
        int normalColor = getResources().getColor(R.color.transaction_color_999999);
        mTvSortByStartTime.setTextColor(v == mTvSortByStartTime ? selectColor : normalColor);
        mTvSortByEndTime.setTextColor(v == mTvSortByEndTime ? selectColor : normalColor);
        mTvSortByPriorityLevel.setTextColor(v == mTvSortByPriorityLevel ? selectColor : normalColor);

        // The view's tag from bindView is the order code. For example, tapping the end-time label
        // sets order 1 before the list is filtered again.
        mPresenter.setOrder((int) v.getTag());
        mPresenter.onFilterSelect();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The GIF is recycled and cleared, so later gifRun calls see null.
        if (gifDrawable != null) {
            gifDrawable.recycle();
            gifDrawable = null;
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (messagePresenter != null) {
            messagePresenter.onDestroy();
        }
        // Mirrors the registration in initData, which also required an attached activity.
        if (getWhereActivity() != null) {
            getWhereActivity().unregisterReceiver(mDateBroadcast);
            getWhereActivity().unregisterReceiver(mFilterBroadcast);
        }

        // Stops the bus reloads, which would otherwise keep calling the presenter after
        // destruction.
        EventBus.unregisterReceiver(receiver);

    }


    public void setTodayToView() {
        mMainFrameLayout.setTodayToView();
    }

    /**
     * Acts only when the calendar is in the CLOSE state. It requests versions from getMonth1Millis
     * up to one millisecond before today's start, unless those two values are equal, and starts
     * the immediate sync service; then the layout toggles in every case. If getMonth1Millis equals
     * today's start, only the service starts.
     */
    public void setCalendarShowState() {
        if (mMainFrameLayout.getState() == ScheduleState.CLOSE) {
            long currentTime = System.currentTimeMillis();
            long todayStartTime = TimeUtil.getFirstMilliSecendOfDay(currentTime);

            if (TimeUtil.getMonth1Millis() != todayStartTime) {
                long startTime = TimeUtil.getMonth1Millis();
                long endDayTime = todayStartTime - 1;
                mPresenter.getCalendarTaskVersion(startTime, endDayTime);
            }
            ImmediatelySyncService.startService(mActivity);
        }
        mMainFrameLayout.setCalendarShowState();
    }

    /**
     * Callbacks the host implements. process receives the task chosen by getDailyTaskData, which
     * is never null.
     */
    public interface FragmentInteraction {
        void process(DailyTask dailyTask);

        void processTaskLocation(String instOrgId);
    }

    /**
     * Registered for ACTION_DATE_CHANGED; when the system date changes, the calendar moves to
     * today.
     */
    class DateBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTodayToView();
        }
    }

    /**
     * Reads the same extras that FilterActivity is started with; a missing typeId becomes 0.
     */
    class FilterBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: FILTER_CHANGED");
            String groupId = intent.getStringExtra("groupId");
            String priorityId = intent.getStringExtra("priorityId");
            int typeId = intent.getIntExtra("typeId", 0);
            Map<Integer, Integer> selRecords =
                    (HashMap<Integer, Integer>) intent.getSerializableExtra("selRecords");
            // Re-applies the stored address id to the presenter before setFilter runs.
            if (!TextUtils.isEmpty(mTaskAddressId)) {
                setTaskAddressId(mTaskAddressId);
            }
            setFilter(groupId, priorityId, typeId, selRecords);
        }
    }
}
