/*
 * Hosts a month calendar that can be shown or hidden above a task list, with two states: CLOSE,
 * where the calendar and week bar are gone and the lower view fills the layout, and OPEN, where
 * the lower view is shortened by the calendar rows and bar. Clicking a date updates the stored
 * selection; when the year or month changes, the database is queried for per-day task states, the
 * result goes into the static hintMap, and the calendar is refreshed. Paging to a month with a
 * different row count (five or six) while OPEN animates the lower view by one row height. An
 * upward swipe of more than 50dp closes the open calendar, and setCalendarShowState toggles
 * between the states. A sync-finished bus event re-runs the query for the selected month, and
 * detaching clears the subscriptions and unregisters the receiver.
 */
package com.nd.sdp.transaction.ui.calendar.schedule;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.db.business.DbDataStore;
import com.nd.sdp.transaction.ui.calendar.month.MonthCalendarView;
import com.nd.sdp.transaction.ui.calendar.utils.CalendarUtils;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.ScreenUtil;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.Calendar;
import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class CalendarLayout extends FrameLayout {
    private static final String TAG = "CalendarLayout";
    /**
     * Starts as CLOSE, so bindingMonthCalendar hides the calendar and week bar right after
     * inflation.
     */
    private ScheduleState mState = ScheduleState.CLOSE;
    private LinearLayout mLlAll;
    private RecyclerView mRecyclerView;
    private MonthCalendarView mMonthCalendarView;
    private View mRlMonthCalendar;
    private View weekbar;
    /**
     * The selected year, month and day start at 0, so the first resetCurrentSelectDate call always
     * sees a year change and queries. The month is zero-based, as from Calendar.MONTH.
     */
    private int mCurrentSelectYear;
    private int mCurrentSelectMonth;
    private int mCurrentSelectDay;
    /**
     * Decides the calendar height (six or five rows) and whether the lower view is shifted up one
     * row.
     */
    private boolean mCurrentRowsIsSix;
    private int mRowSize;

    private View mRlOtherView;
    private OnCalendarClickListener mOnCalendarClickListener;
    /**
     * Full layout height, read 200 ms after inflation. Until then it is 0, which show and dismiss
     * would use as the base height.
     */
    private int mHeight;
    private int mBarSize;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public CalendarLayout(@NonNull Context context) {
        this(context, null);
    }

    public CalendarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLlAll = (LinearLayout) findViewById(R.id.ll_all);
        mMonthCalendarView = (MonthCalendarView) findViewById(R.id.mcv_calendar);
        weekbar = findViewById(R.id.weekbar);
        mMonthCalendarView.setLimit(false);
        mRlMonthCalendar = findViewById(R.id.rl_month_calendar);
        mRlOtherView = findViewById(R.id.rl_other_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.task_recyclerview);
        mRowSize = getResources().getDimensionPixelSize(R.dimen.transaction_week_calendar_height);
        mBarSize = getResources().getDimensionPixelSize(R.dimen.transaction_week_bar_height);
        // The views must be looked up first, because the query started by initDate refreshes
        // mMonthCalendarView in its callbacks.
        initDate();
        bindingMonthCalendar();
        // The height is not known at inflation time, so it is read after a delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeight = getHeight();
            }
        }, 200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a measured height of 1000 px with 100 px rows, 5 rows and a 40 px bar gives the
        // lower view 1000 - 500 - 40 = 460 px. The row count comes from the selected month, not
        // the page on screen.
        if (mState == ScheduleState.OPEN) {
            int row = CalendarUtils.getMonthRows(mCurrentSelectYear, mCurrentSelectMonth);
            resetViewHeight(mRlOtherView, height - mRowSize * row - mBarSize);
        } else {
            resetViewHeight(mRlOtherView, height);
        }

        // The lower view's height is set before super measures, so the children are measured with
        // the new layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void bindingMonthCalendar() {
        mMonthCalendarView.setOnCalendarClickListener(mMonthCalendarClickListener);
        Calendar calendar = Calendar.getInstance();
        // The initial row count uses today's month, matching the date initDate selects.
        mCurrentRowsIsSix = CalendarUtils.getMonthRows(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)) == 6;
        if (mState == ScheduleState.OPEN) {
            setCalendarVisibility(true);
            if (!mCurrentRowsIsSix) {
                // With only five rows, the lower view is moved up by one row height.
                mRlOtherView.setY(-mRowSize);
            }
        } else {
            setCalendarVisibility(false);
        }
    }

    private void setCalendarVisibility(boolean visible) {
        if (visible) {
            mMonthCalendarView.setVisibility(VISIBLE);
            weekbar.setVisibility(VISIBLE);
        } else {
            mMonthCalendarView.setVisibility(GONE);
            weekbar.setVisibility(GONE);
        }
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        resetCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The database is queried only when the year or month changes, so picking another day in the
     * same month keeps the current hintMap.
     */
    private void resetCurrentSelectDate(int year, int month, int day) {
        if (year != mCurrentSelectYear || month != mCurrentSelectMonth) {
            searchDb(year, month);
        }
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
    }

    private void searchDb(int year, int month) {
        // Month is zero-based, hence +1. Example: month index 1 gives a start of yyyy0201 and an
        // end on that month's last day. If getMonthLastDay returns -1, the range runs to December
        // 31.
        String startTime = TimeUtil.date2String(year, month + 1, 1, "yyyyMMdd");
        String endTime = TimeUtil.date2String(year, 12, 31, "yyyyMMdd");
        int dayTemp = TimeUtil.getMonthLastDay(year, month);
        if (dayTemp != -1) {
            endTime = TimeUtil.date2String(year, month + 1, dayTemp, "yyyyMMdd");
        }
        mCompositeSubscription.add(DbDataStore.getInstance().getCalendarTaskState(startTime, endTime)
                .subscribe(new Subscriber<Map<String, Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, hintMap is cleared, so the refreshed calendar shows no hints
                        // for the month.
                        hintMap = null;
                        mMonthCalendarView.refresh();
                    }

                    @Override
                    public void onNext(Map<String, Integer> stringIntegerMap) {
                        // hintMap is static, so every CalendarLayout instance sees the latest
                        // result.
                        hintMap = stringIntegerMap;
                        mMonthCalendarView.refresh();
                    }
                }));
    }

    private OnCalendarClickListener mMonthCalendarClickListener = new OnCalendarClickListener() {
        @Override
        public void onClickDate(int year, int month, int day, boolean changeData) {
            // The selection is stored first, so the outer listener receives the stored values.
            resetCurrentSelectDate(year, month, day);
            if (mOnCalendarClickListener != null) {
                mOnCalendarClickListener.onClickDate(mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay,
                        changeData);
            }
        }

        @Override
        public void onPageChange(int year, int month, int day) {
            EventAspect.triggerEvent("TFC_home_tab_calendar_scroll", "日历滚动");
            // Paging only recomputes the row count; the selected date stays unchanged.
            computeCurrentRowsIsSix(year, month);
            if (mOnCalendarClickListener != null) {
                mOnCalendarClickListener.onPageChange(year, month, day);
            }
        }
    };

    private void computeCurrentRowsIsSix(int year, int month) {
        boolean isSixRow = CalendarUtils.getMonthRows(year, month) == 6;
        // Nothing happens unless the row count flips. While CLOSE, only the flag changes, and
        // showCalendar applies the offset later.
        if (!(mCurrentRowsIsSix == isSixRow)) {
            mCurrentRowsIsSix = isSixRow;
            if (mState == ScheduleState.OPEN) {
                if (mCurrentRowsIsSix) {
                    // Switching from five to six rows moves the lower view by +mRowSize; the
                    // reverse moves it by -mRowSize.
                    AutoMoveAnimation animation = new AutoMoveAnimation(mRlOtherView, mRowSize);
                    mRlOtherView.startAnimation(animation);
                } else {
                    AutoMoveAnimation animation = new AutoMoveAnimation(mRlOtherView, -mRowSize);
                    mRlOtherView.startAnimation(animation);
                }
            }
        }
    }

    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.mOnCalendarClickListener = onCalendarClickListener;
    }

    public RecyclerView getSwipeMenuListView() {
        return mRecyclerView;
    }

    public void setTodayToView() {
        mMonthCalendarView.setTodayToView();
    }

    float downStartY;
    float moveY;
    /**
     * 50dp converted to pixels. getContext() works here because field initializers run after the
     * super constructor.
     */
    float littleDis = ScreenUtil.dp2px(getContext(), 50);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isConsumer = false;
        // There are no breaks, so DOWN falls through to MOVE and then to default. On DOWN, the
        // start and current y are equal, so the distance is 0 and nothing closes.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downStartY = ev.getY();
            case MotionEvent.ACTION_MOVE:
                // an upward swipe longer than littleDis closes the open calendar
                if (mState == ScheduleState.OPEN) {
                    moveY = ev.getY();
                    // The distance is measured upward as start y minus current y. Example: a start
                    // of 400 and a current of 300 give 100 px, which closes the calendar if that
                    // exceeds 50dp.
                    if (downStartY - moveY > littleDis) {
                        dismissCalendar();
                        // Returning true intercepts the rest of the gesture from the children.
                        isConsumer = true;
                    }
                }
            default:
                if (!isConsumer) {
                    // super is asked only when this layout has not already claimed the event.
                    isConsumer = super.onInterceptTouchEvent(ev);
                }
        }

        return isConsumer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Only acts when OPEN, so repeated swipes in one gesture don't redo the work.
     */
    private void dismissCalendar() {
        if (mState == ScheduleState.OPEN) {
            mState = ScheduleState.CLOSE;
            setCalendarVisibility(false);
            // Posted so the height and offset reset run after the visibility change is queued. The
            // lower view returns to the full mHeight with no offset.
            post(new Runnable() {
                @Override
                public void run() {
                    resetViewHeight(mRlOtherView, mHeight);
                    mRlOtherView.setY(0);
                }
            });

        }
    }

    private void showCalendar() {
        if (mState == ScheduleState.CLOSE) {
            setCalendarVisibility(true);
            // Example: with mHeight 1000, six 100 px rows and a 40 px bar, the lower view gets 360
            // px.
            resetViewHeight(mRlOtherView, mHeight - getCalendarHeight());
            if (!mCurrentRowsIsSix) {
                mRlOtherView.setY(-mRowSize);
            }
            mState = ScheduleState.OPEN;
            // Triggers onMeasure, which now takes the OPEN branch.
            requestLayout();
        }
    }

    public ScheduleState getState() {
        return mState;
    }

    public void setCalendarShowState() {
        if (mState == ScheduleState.CLOSE) {
            showCalendar();
        } else {
            dismissCalendar();
        }
    }

    /**
     * Six or five rows plus the week bar height.
     */
    private int getCalendarHeight() {
        int outHeight;
        if (mCurrentRowsIsSix) {
            outHeight = mRowSize * 6 + mBarSize;
        } else {
            outHeight = mRowSize * 5 + mBarSize;
        }
        return outHeight;
    }

    private void resetViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Skips setLayoutParams when the height is unchanged. Since this runs inside onMeasure,
        // each set would request another layout.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Public static, so it outlives any single layout and can be read outside this class.
     */
    public static Map<String, Integer> hintMap;
    private EventReceiver receiver = new EventReceiver() {
        @Override
        public void onEvent(String s, Object o) {
            switch (s) {
                case "event_sync_finish":
                    // Re-queries the current selected month after a sync so the calendar hints
                    // pick up new data.
                    searchDb(mCurrentSelectYear, mCurrentSelectMonth);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.registerReceiver(receiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCompositeSubscription != null) {
            // Drops pending database subscriptions so their callbacks don't refresh a detached
            // calendar.
            mCompositeSubscription.clear();
        }

        EventBus.unregisterReceiver(receiver);
    }
}
