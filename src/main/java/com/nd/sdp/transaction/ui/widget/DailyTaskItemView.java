/*
 * Draws one daily task row: name, time range, reminder clock, offline mark, tag icons, a state
 * label and a background that reflects the task's status. Title width and the two colour spans are
 * static and built by the first instance, then shared by every row. bindData sets every part on
 * each call, so a reused row carries nothing over from its earlier task.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.OfflineUtil;
import com.nd.sdp.transaction.utils.ScreenUtil;
import com.nd.sdp.transaction.utils.TimeUtil;

public class DailyTaskItemView extends RelativeLayout {
    public final static String TAG = DailyTaskItemView.class.getName();
    private TextView mTitleTv;
    private TextView mStateTv;
    private TextView mTime;
    private View clockV;
    private ImageView mNewTagV;
    private ImageView mTransformIv;
    private ImageView mOfflineV;
    private DailyTask mTaskBean;
    private static final String INDEX_LEFT_CHAR = "【";
    private static final String INDEX_RIGHT_CHAR = "】";

    /**
     * Single span instances are reused across every row's title text.
     */
    private static ForegroundColorSpan blueSpan;
    private static ForegroundColorSpan redSpan;

    /**
     * Computed once as screen width minus 178dp and reused by all instances.
     */
    private static int sTitleMaxWidth;
    private static final String TIME_DIVIDIER = " - ";
    private static int pading;

    public DailyTaskItemView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DailyTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView();
    }

    private void iniView() {
        View view = inflate(getContext(), R.layout.transaction_view_daily_item, this);
        mTitleTv = (TextView) view.findViewById(R.id.tv_task_title);
        mStateTv = (TextView) view.findViewById(R.id.tv_task_state);
        mTime = (TextView) view.findViewById(R.id.tv_time);
        clockV = view.findViewById(R.id.iv_clock);
        mNewTagV = (ImageView) view.findViewById(R.id.iv_new_tag);
        mTransformIv = (ImageView) view.findViewById(R.id.iv_transform_tag);
        mOfflineV = (ImageView) view.findViewById(R.id.iv_offline);
        if (sTitleMaxWidth == 0) {
            sTitleMaxWidth = (int) (ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.dp2px(getContext(), 178));
        }
        mTitleTv.setMaxWidth(sTitleMaxWidth);
        if (blueSpan == null) {
            blueSpan = new ForegroundColorSpan(getContext().getResources()
                    .getColor(R.color.transaction_color_38adff));
        }
        if (redSpan == null) {
            redSpan = new ForegroundColorSpan(getContext().getResources()
                    .getColor(R.color.transaction_color_f43531));
        }
        setBackgroundColor(getContext().getResources().getColor(R.color.transaction_white));
        // This drawable replaces the colour set on the line above as the background.
        setBackgroundResource(R.drawable.transaction_background_item_select);
    }

    public void bindData(DailyTask taskBean, String selectDateStr) {
        mTitleTv.setText(taskBean.getTaskName());
        mTime.setText(TimeUtil.getFormatTime(taskBean.getStartTime(), taskBean.getEndTime()));
        long cur = System.currentTimeMillis();
        // The clock shows only when a reminder exists and its time is still ahead of now.
        clockV.setVisibility(taskBean.getTaskRemind() != null && TimeUtil.getRemindTime(taskBean) > cur ? VISIBLE :
                GONE);
        // INVISIBLE keeps the offline icon's space, so the row layout stays the same.
        mOfflineV.setVisibility(OfflineUtil.isOffline(taskBean) ? VISIBLE : INVISIBLE);
        // Tag priority is unread, then customized, then work shift; only the first match is shown.
        if (taskBean.isUnRead()) {
            mNewTagV.setVisibility(VISIBLE);
            mTransformIv.setVisibility(GONE);
            mNewTagV.setImageResource(R.drawable.transaction_new_task_tag);
        } else if (taskBean.isCustomized()) {
            mNewTagV.setVisibility(VISIBLE);
            mNewTagV.setImageResource(R.drawable.transaction_custom_task);
            mTransformIv.setVisibility(GONE);
        } else if (taskBean.getWorkShift()) {
            mNewTagV.setVisibility(GONE);
            mTransformIv.setVisibility(VISIBLE);
            mTransformIv.setImageResource(R.drawable.transaction_transfer_task);
        } else {
            mNewTagV.setVisibility(GONE);
            mTransformIv.setVisibility(GONE);
        }

        // The highlight applies when state is 0, the task is not overdue and now lies strictly
        // between start and end; otherwise top tasks get their own colour.
        if (taskBean.getState() == 0 && taskBean.getIsOverdue() == 0 && cur > taskBean.getStartTime() && cur < taskBean.getEndTime()) {
            setBackgroundResource(R.drawable.transaction_color_ffedea);
        } else if (taskBean.getIsTop() == 1) {
            setBackgroundResource(R.color.transaction_color_d3effd);
        } else {
            // Resource 0 removes the background, including the selector set in iniView.
            setBackgroundResource(0);
        }
        // Checker rows hide the state label and replace the plain name set above with a formatted
        // title.
        if (taskBean.isForChecker()) {
            mStateTv.setVisibility(GONE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (taskBean.getIsOverdue() != 0) {
                String title = String.format(getContext().getString(R.string.transaction_check_deal_with_over), taskBean.getTaskName());
                builder.append(title);
                // The span runs from 【 through 】 inclusive. Example: "X【ab】Y" has 【 at 1 and 】 at
                // 4, so characters 1 to 5 are coloured, covering "【ab】".
                builder.setSpan(redSpan, title.indexOf(INDEX_LEFT_CHAR), title.indexOf(INDEX_RIGHT_CHAR) + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String title = String.format(getContext().getString(R.string.transaction_check_title), taskBean.getTaskName());
                builder.append(title);
                builder.setSpan(blueSpan, title.indexOf(INDEX_LEFT_CHAR), title.indexOf(INDEX_RIGHT_CHAR) + 1, SpannableStringBuilder
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTitleTv.setText(builder);
        } else {
            // For other rows, CommonUtil.setStateTv decides the state label from the task.
            CommonUtil.setStateTv(mStateTv, taskBean);
        }
    }
}
