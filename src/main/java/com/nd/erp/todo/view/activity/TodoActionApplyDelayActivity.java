/*
 * Applies to delay a task. It shows the avatar and name from the order's in-person fields and the
 * delay count, lets the user choose a new end time and a reason, and sends them with applyDelay.
 * Two calendars hold the time state: mOriginEndData is the order's end time and mCalcDate is the
 * chosen one. A preset button sets mCalcDate as an offset from the original, and a date-time
 * picker sets it directly. Reasons for CODE_REQUEST_DELAY come from the presenter and fill a list,
 * and tapping one copies its text into the reason field that confirm reads.
 */
package com.nd.erp.todo.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.android.utils.HeadImageLoader;
import com.erp.service.common.CloudPersonInfoBz;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.util.ImagesLoader;
import com.nd.cloud.org.dao.PeopleDao;
import com.nd.erp.todo.TodoContext;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.entity.EnTaskReason;
import com.nd.erp.todo.entity.EnToDoListItem;
import com.nd.erp.todo.view.inter.ITodoActionView;
import com.nd.sdp.android.common.ui.timepicker.OnResultListener;
import com.nd.sdp.android.common.ui.timepicker.builder.Builder;
import com.nd.sdp.android.common.ui.timepicker.data.TimePickerResult;
import com.nd.sdp.android.common.ui.timepicker.view.TimePickerDialog;
import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 任务
 */
public class TodoActionApplyDelayActivity extends TodoActionActivity implements AdapterView.OnItemClickListener {
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvDelayTimes;
    private TextView mTvDelay1D;
    private TextView mTvDelay2D;
    private TextView mTvDelay3D;
    private TextView mTvDelay1W;
    private TextView mTvDelay2W;
    private TextView mTvDelay1M;
    private TextView mTvReqEndTime;
    private TextView mTvReason;
    private ListView mLvReasons;

    /**
     * Fixed base for the preset buttons; nothing changes it after processLogic, so preset taps
     * never add up.
     */
    final Calendar mOriginEndData = Calendar.getInstance();
    /**
     * The end time that onConfirm sends; a preset tap or a picker result replaces it.
     */
    final Calendar mCalcDate = Calendar.getInstance();
    /**
     * Shared by all six preset views: it clears every highlight, marks the tapped view with a
     * fixed color, and sets mCalcDate to the original end plus that preset's offset.
     */
    private View.OnClickListener mDelayTimeClick = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            resetDelayDayColor();
            ((TextView) v).setTextColor(0xFFFF5A5A);

            // Working on a copy keeps mOriginEndData intact, so tapping 1 day and then 2 weeks
            // gives the original end plus 14 days, not plus 15.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mOriginEndData.getTimeInMillis());

            int id = v.getId();

            if (R.id.tv_delay_1d == id) {
                calendar.add(Calendar.DATE, 1);
            } else if (R.id.tv_delay_2d == id) {
                calendar.add(Calendar.DATE, 2);
            } else if (R.id.tv_delay_3d == id) {
                calendar.add(Calendar.DATE, 3);
            } else if (R.id.tv_delay_1w == id) {
                calendar.add(Calendar.DATE, 7);
            } else if (R.id.tv_delay_2w == id) {
                calendar.add(Calendar.DATE, 14);
            } else if (R.id.tv_delay_1m == id) {
                // Calendar.add with MONTH keeps the day of month where it exists and otherwise
                // clamps it, so an end on the 31st moves to the 30th of a 30-day month.
                calendar.add(Calendar.MONTH, 1);
            }

            // An id that matches no preset adds nothing, which leaves mCalcDate equal to the
            // original end.
            mCalcDate.setTimeInMillis(calendar.getTimeInMillis());
            mTvReqEndTime.setText(getHint(calendar));
        }
    };

    public TodoActionApplyDelayActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void startForResult(Activity ctx, EnPeopleOrder order) {
        Intent intent = new Intent(ctx, TodoActionApplyDelayActivity.class);
        intent.putExtra(TodoActionActivity.ENTITY_KEY, ITodoActionView.OrderWrapper.build(order));
        ctx.startActivityForResult(intent, TodoActionActivity.REQUEST_CODE_APPLY_DELAY);
    }

    public static void startForResult(Fragment ctx, EnPeopleOrder order) {
        Intent intent = new Intent(ctx.getActivity(), TodoActionApplyDelayActivity.class);
        intent.putExtra(TodoActionActivity.ENTITY_KEY, ITodoActionView.OrderWrapper.build(order));
        ctx.startActivityForResult(intent, TodoActionActivity.REQUEST_CODE_APPLY_DELAY);
    }

    /**
     * 跳转待办事宜
     *
     * @param ctx
     * @param order
     */
    public static void startForResult(Activity ctx, EnToDoListItem order) {
        Intent intent = new Intent(ctx, TodoActionApplyDelayActivity.class);
        intent.putExtra(TodoActionActivity.ENTITY_KEY, ITodoActionView.OrderWrapper.build(order));
        ctx.startActivityForResult(intent, TodoActionActivity.REQUEST_CODE_APPLY_DELAY);
    }

    /**
     * 跳转待办事宜
     *
     * @param ctx
     * @param order
     */
    public static void startForResult(Fragment ctx, EnToDoListItem order) {
        Intent intent = new Intent(ctx.getActivity(), TodoActionApplyDelayActivity.class);
        intent.putExtra(TodoActionActivity.ENTITY_KEY, ITodoActionView.OrderWrapper.build(order));
        ctx.startActivityForResult(intent, TodoActionActivity.REQUEST_CODE_APPLY_DELAY);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.erp_todo_activity_apply_delay);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvDelayTimes = (TextView) findViewById(R.id.tv_delay_times);
        mTvDelay1D = (TextView) findViewById(R.id.tv_delay_1d);
        mTvDelay2D = (TextView) findViewById(R.id.tv_delay_2d);
        mTvDelay3D = (TextView) findViewById(R.id.tv_delay_3d);
        mTvDelay1W = (TextView) findViewById(R.id.tv_delay_1w);
        mTvDelay2W = (TextView) findViewById(R.id.tv_delay_2w);
        mTvDelay1M = (TextView) findViewById(R.id.tv_delay_1m);
        mTvReqEndTime = (TextView) findViewById(R.id.tv_req_end_time);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mLvReasons = (ListView) findViewById(R.id.lv_reasons);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mTvDelay1D.setOnClickListener(mDelayTimeClick);
        mTvDelay2D.setOnClickListener(mDelayTimeClick);
        mTvDelay3D.setOnClickListener(mDelayTimeClick);
        mTvDelay1W.setOnClickListener(mDelayTimeClick);
        mTvDelay2W.setOnClickListener(mDelayTimeClick);
        mTvDelay1M.setOnClickListener(mDelayTimeClick);
        mTvReqEndTime.setOnClickListener(this);
        mLvReasons.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super handles back and save; only the requested-end-time view opens the picker.
        super.onClick(v);

        if (v == mTvReqEndTime) {
            // The picker's lower bound is the order's end time, or now when the order has none, so
            // a custom pick cannot be earlier than that.
            Calendar minDate = Calendar.getInstance();
            if (mActionOrder != null && mActionOrder.getEndTime() != null) {
                minDate.setTime(mActionOrder.getEndTime());
            }
            Builder builder = Builder.withDateAndTime()
                    .setMinCalendar(minDate)
                    .setCurrentDate(Calendar.getInstance());

            TimePickerDialog dialog = builder.buildDialog(this);
            dialog.setOnResultListener(new OnResultListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onResult(TimePickerResult... result) {
                    // Only a single result is accepted; any other count leaves mCalcDate
                    // unchanged.
                    if (result.length == 1) {
                        // Clearing the preset highlight shows that the time no longer comes from a
                        // preset.
                        resetDelayDayColor();
                        Date date = result[0].getSonarCalendar().getTime();
                        mCalcDate.setTime(date);
                        mTvReqEndTime.setText(getHint(mCalcDate));
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        if (mActionOrder != null) {
            // Both calendars start at the end time, or now if the order has none, so confirming
            // without a choice sends the original end time.
            if (mActionOrder.getEndTime() != null) {
                mOriginEndData.setTime(mActionOrder.getEndTime());
                mCalcDate.setTime(mActionOrder.getEndTime());
            }

            if (TodoContext.isCloudServerUrl()) {
                // Both ids go through Long.parseLong, so a non-numeric company id or in-person
                // code throws NumberFormatException here.
                long uid = PeopleDao.getUcIdByPId(Long.parseLong(CloudPersonInfoBz.getComId()), Long.parseLong(mActionOrder.getInPersonCode()));
                ImagesLoader.getInstance(mContext).displayAvatar(uid, mIvAvatar);
            } else {
                // When not on the cloud server, the avatar is looked up by the in-person code,
                // with the default portrait drawable passed along.
                HeadImageLoader.displayHead(mActionOrder.getInPersonCode(),
                        R.drawable.cloudoffice_default_portrait,
                        mIvAvatar);
            }

            mTvName.setText(mActionOrder.getInPersonName());
            String delayTimes = String.valueOf(mActionOrder.getDelayTimes());
            // The format string receives the person's name and the delay count as text.
            mTvDelayTimes.setText(String.format(Locale.getDefault(),
                    getString(R.string.erp_todo_action_fmt_delay_times),
                    mActionOrder.getInPersonName(), delayTimes));
            // The label starts at the original end, which matches mCalcDate before any choice is
            // made.
            mTvReqEndTime.setText(getHint(mOriginEndData));
            // The reasons come back through onOperateReasonLoaded.
            mPresenter.loadOperateReason(CODE_REQUEST_DELAY);
        }
    }

    /**
     * Restores the color state list on all six presets, undoing whichever one mDelayTimeClick
     * highlighted.
     */
    private void resetDelayDayColor() {
        mTvDelay1D.setTextColor(ContextCompat.getColorStateList(this, R.color.erp_todo_popup_delayed_date_color));
        mTvDelay2D.setTextColor(ContextCompat.getColorStateList(this, R.color.erp_todo_popup_delayed_date_color));
        mTvDelay3D.setTextColor(ContextCompat.getColorStateList(this, R.color.erp_todo_popup_delayed_date_color));
        mTvDelay1W.setTextColor(ContextCompat.getColorStateList(this, R.color.erp_todo_popup_delayed_date_color));
        mTvDelay2W.setTextColor(ContextCompat.getColorStateList(this, R.color.erp_todo_popup_delayed_date_color));
        mTvDelay1M.setTextColor(ContextCompat.getColorStateList(this, R.color.erp_todo_popup_delayed_date_color));
    }

    /**
     * True only when both dates are non-null and fall on the same day, month and year in the
     * default time zone; the time of day is ignored, so 08:00 and 23:59 on one day match.
     */
    @SuppressWarnings("deprecation")
    private static boolean sameDate(Date d1, Date d2) {
        return null != d1 && null != d2 && (d1.getDate() == d2.getDate() && d1.getMonth() == d2.getMonth() && d1.getYear() == d2.getYear());
    }

    /**
     * Builds the label as a prefix, a comma and the time in the erp_todo_action_time_fmt pattern.
     * The prefix is the today string when c falls on the current day, and otherwise c formatted
     * with the week pattern.
     */
    private String getHint(Calendar c) {
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.erp_todo_action_time_fmt), Locale.getDefault());

        Calendar today = Calendar.getInstance();

        String hint;

        if (sameDate(c.getTime(), today.getTime())) {
            hint = getString(R.string.erp_todo_p_today);
        } else {
            hint = new SimpleDateFormat(getString(R.string.erp_todo_action_time_fmt_week), Locale.getDefault()).format(c.getTime());
        }

        return hint + "," + format.format(c.getTime());
    }

    @Override
    public void onOperateReasonLoaded(List<EnTaskReason> reasons) {
        // ArrayAdapter shows each reason through its toString(), the same text that onItemClick
        // copies.
        ArrayAdapter<EnTaskReason> adapter = new ArrayAdapter<>(this,
                R.layout.erp_todo_item_reason,
                reasons);

        mLvReasons.setAdapter(adapter);
    }

    @Override
    protected void onConfirm() {
        // The time goes out as yyyy-MM-dd HH:mm; with no choice made it is the original end, or
        // the time the activity was created if the order had none. The person code sent is
        // getOuPersonCode(), not the getInPersonCode() used for the avatar.
        mPresenter.applyDelay(this,
                mActionOrder.getOuPersonCode(),
                mActionOrder.getCode(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(mCalcDate.getTime()),
                mTvReason.getText().toString());
    }

    @Override
    public void onOperateSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item by position from the list's adapter and shows its toString() as the
        // reason.
        mTvReason.setText(mLvReasons.getAdapter().getItem(position).toString());
    }
}
