/*
 * A dialog with day, hour and minute wheels that picks a deadline to the minute. The constructors
 * fix the earliest allowed time, mStartTime. onCreate builds the window and the wheels, and each
 * wheel's listener updates mDay, mHour or mMinute and rewrites the result text. On confirm,
 * handleConfirm turns the day position plus hour and minute into milliseconds. It rejects a time
 * before the current minute or before mStartTime with a toast; otherwise it passes the text and
 * the milliseconds to RemindTimeListener and dismisses.
 */
package com.nd.cloudoffice.trans.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.utils.CalendarUtil;
import com.nd.cloudoffice.trans.library.utils.ScreenUtil;
import com.nd.cloudoffice.trans.library.utils.TimeUtil;
import com.nd.cloudoffice.trans.library.widget.wheelview.MonthDayWeekAdapter;
import com.nd.cloudoffice.trans.library.widget.wheelview.MyWheelAdapter;
import com.nd.cloudoffice.trans.library.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 截止时间选择器
 */
public class DeadlineDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private String mTitle;
    public static final int MIN_DATE_TIME_DIFF = 60000;

    private TextView mTvResult;
    private TextView mTvDialogTitle;

    private WheelView<String> mWheelDay;
    private WheelView<String> mWheelHour;
    private WheelView<String> mWheelMinute;

    private String mDay;
    private String mHour;
    private String mMinute;
    public static final String NUMBER_FORMAT = "%02d";
    private static final String RESULT_DATE_TIME_FORMAT = "%s %s:%s";
    private MonthDayWeekAdapter mMonthDayWeekAdapter;
    private RemindTimeListener mRemindTimeListener;
    private int mDayPosition;
    /**
     * This is the toast shown when the pick is earlier than now. The second constructor lets
     * callers replace it.
     */
    private int mCheckToastMessage = R.string.trans_library_date_time_duration_error;
    /**
     * mStartTime is the lower bound checked in handleConfirm and also seeds the day adapter. The
     * second constructor leaves it at 0, so there only the current-time check can reject.
     */
    private long mStartTime;
    private long mEndTime;

    public DeadlineDialog(Context context, int themeResId, RemindTimeListener remindTimeListener,
                          long startTime, long endTime, String title, boolean checkTime) {
        super(context, themeResId);
        this.mContext = context;
        this.mRemindTimeListener = remindTimeListener;
        this.mTitle = title;

        // 需要校验时取传入的开始时间，否则取当前时间，精确到分钟
        if (checkTime) {
            mStartTime = startTime;
        } else {
            // 读秒捨去
            Calendar calendar = Calendar.getInstance();
            // Zeroing the seconds and milliseconds keeps comparisons minute-exact. For example,
            // 10:15:42.300 becomes 10:15:00.000, the same value handleConfirm computes for now.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            mStartTime = calendar.getTimeInMillis();
        }
        this.mEndTime = endTime;
    }

    public DeadlineDialog(Context context,RemindTimeListener remindTimeListener,String title,int checkToastMessage) {
        super(context, R.style.trans_library_customDialog);
        this.mContext = context;
        this.mRemindTimeListener = remindTimeListener;
        this.mTitle = title;
        this.mCheckToastMessage = checkToastMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, and setupView needs the
        // layout in place to find its views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trans_library_dialog_deadline);
        setupView();
    }

    private void setupView() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.trans_library_dialogWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window spans the full screen width and gets a y offset equal to the screen height.
        lp.width = ScreenUtil.getScreenWidth(mContext);
        lp.y = ScreenUtil.getScreenHeight(mContext);
        this.getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(true);

        mTvResult = (TextView) this.findViewById(R.id.tv_result);
        mTvDialogTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
        mTvDialogTitle.setText(mTitle);

        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
        this.findViewById(R.id.btn_confirm).setOnClickListener(this);
        initWheel();
    }

    /**
     * 设置wheelView UI
     */
    private void initWheel() {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.WHITE;
        style.textColor = Color.parseColor("#999999");
        style.borderTextColor = Color.parseColor("#cccccc");
        style.selectedTextColor = Color.parseColor("#333333");
        style.holoBorderColor = Color.parseColor("#cccccc");

        // day wheel
        mWheelDay = (WheelView) this.findViewById(R.id.wheel_day);
        // The adapter maps each day position to a label, result and milliseconds. It is built from
        // mStartTime, and the hour and minute wheels take their first selection from it.
        mMonthDayWeekAdapter = new MonthDayWeekAdapter(mStartTime);
        mMonthDayWeekAdapter.setSelection(0);
        mWheelDay.setWheelAdapter(mMonthDayWeekAdapter);
        mWheelDay.setWheelSize(5);
        mWheelDay.setLoop(false);
        // The day list is 2001 null entries. It fixes only the number of positions, since the
        // listener reads the day through getResult(position), not the item.
        mWheelDay.setWheelData(createDayArrays());
        mWheelDay.setSelection(0);
        mWheelDay.setStyle(style);
        // These first values are unpadded, such as "9", until the hour or minute listener stores a
        // padded item such as "09". mDay is set only by the day listener.
        mHour = String.valueOf(mMonthDayWeekAdapter.getHourIndex());
        mMinute = String.valueOf(mMonthDayWeekAdapter.getMinuteIndex());
        mWheelDay.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                mDayPosition = position;
                mDay = mMonthDayWeekAdapter.getResult(position);
                mTvResult.setText(String.format(RESULT_DATE_TIME_FORMAT, mDay, mHour, mMinute));
            }
        });

        // hour wheel
        mWheelHour = (WheelView) this.findViewById(R.id.wheel_hour);
        mWheelHour.setWheelAdapter(new MyWheelAdapter(mContext));
        mWheelHour.setWheelSize(5);
        mWheelHour.setLoop(true);
        mWheelHour.setWheelData(createHourArrays());
        // The hour list runs 00 to 23, so a position equals its hour; index 9 selects "09". The
        // minute wheel below works the same way over 00 to 59.
        mWheelHour.setSelection(mMonthDayWeekAdapter.getHourIndex());
        mWheelHour.setStyle(style);
        mWheelHour.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                mHour = item;
                mTvResult.setText(String.format(RESULT_DATE_TIME_FORMAT, mDay, mHour, mMinute));
            }
        });

        // minute wheel
        mWheelMinute = (WheelView) this.findViewById(R.id.wheel_minute);
        mWheelMinute.setWheelAdapter(new MyWheelAdapter(mContext));
        mWheelMinute.setWheelSize(5);
        mWheelMinute.setLoop(true);
        mWheelMinute.setWheelData(createMinuteArrays());
        mWheelMinute.setSelection(mMonthDayWeekAdapter.getMinuteIndex());
        mWheelMinute.setStyle(style);
        mWheelMinute.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                mMinute = item;
                mTvResult.setText(String.format(RESULT_DATE_TIME_FORMAT, mDay, mHour, mMinute));
            }
        });

    }

    private ArrayList<String> createHourArrays() {
        ArrayList<String> hourList = new ArrayList<>(24);
        for (int hour = 0; hour <= 23; hour++) {
            hourList.add(String.format(NUMBER_FORMAT, hour));
        }
        return hourList;
    }

    private ArrayList<String> createDayArrays() {
        ArrayList<String> dayList = new ArrayList<>(2001);
        for (int day = 0; day <= 2000; day++) {
            dayList.add(null);
        }
        return dayList;
    }

    private ArrayList<String> createMinuteArrays() {
        ArrayList<String> minuteList = new ArrayList<>(60);
        for (int min = 0; min <= 59; min++) {
            minuteList.add(String.format(NUMBER_FORMAT, min));
        }
        return minuteList;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            handleConfirm();
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }

    private void handleConfirm(){
        // 取得年月日
        if (null != mMonthDayWeekAdapter) {
            // time picker的时间不能小于当前的时间
            Calendar currentCal = Calendar.getInstance();
            currentCal.set(Calendar.SECOND, 0);
            currentCal.set(Calendar.MILLISECOND, 0);
            long currentTime = currentCal.getTimeInMillis();
            // The day position gives a base time, and CalendarUtil applies the chosen hour and
            // minute to it.
            long selectedTime = mMonthDayWeekAdapter.getTimeInMillis(mDayPosition);
            selectedTime = CalendarUtil.getTimeInMillis(selectedTime, mHour, mMinute);
            // 比较两个时间大小 精确到分钟差
            if (selectedTime < currentTime) {
                ToastUtils.display(mContext, mCheckToastMessage);
            } else if (selectedTime < mStartTime) {
                String startTime = TimeUtil.formatDate(mStartTime, "MM月dd日 HH:mm");
                ToastUtils.display(mContext, mContext.getString(R.string.trans_library_date_time_duration_error_task, startTime));
            } else {
                // The listener gets the displayed "day HH:mm" text first, then the milliseconds
                // that passed the checks.
                mRemindTimeListener.confirm(mTvResult.getText().toString());
                mRemindTimeListener.confirmMillis(selectedTime);
                dismiss();
            }
        }
    }

    public interface RemindTimeListener {
        void confirm(String remindTime);

        void confirmMillis(long millis);
    }

}
