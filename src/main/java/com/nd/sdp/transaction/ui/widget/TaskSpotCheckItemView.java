/*
 * Displays one spot-check result as a list row with the task name, a time range from TimeUtil and
 * a pass or fail label coloured by the item's result. bindData is the only way data gets in, and
 * it can run again on the same view; each call overwrites only the widgets it touches. The operate
 * button is hidden on every bind, and clicking it only writes a log line.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.sdk.bean.SpotCheckItem;
import com.nd.sdp.transaction.utils.ScreenUtil;
import com.nd.sdp.transaction.utils.TimeUtil;

import rx.Subscription;

public class TaskSpotCheckItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000; the trailing l makes the result a
     * long.
     */
    private static final long HASTEN_TASK_TIME = 1000 * 60 * 60l;//催办间隔

    private static int pading = 0;

    /**
     * Shared by every instance and filled only while it is still 0, so the first view created
     * fixes the title width for all later ones, even if the screen width changes afterwards.
     */
    private static int sTitleMaxWidth = 0;

    private TextView mTitleTv;//任务标题

    private TextView mTime;//时间

    private TextView mStateTv;//状态

    private TextView mOperateBtn;//催办btn

    private SpotCheckItem mTaskBean;//任务数据

    private OnTaskStateChangeListener mListener;

    private Subscription subscription;

    public void setOnTaskStateChangeListener(OnTaskStateChangeListener listener) {
        mListener = listener;
    }

    public TaskSpotCheckItemView(Context context) {
        this(context, null);
    }

    public TaskSpotCheckItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskSpotCheckItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView();
    }

    /**
     * Inflates the row layout into this view and caches its child views. It caps the title width
     * at the screen width less ScreenUtil.dp2px(getContext(), 120), then sets a white background.
     */
    private void iniView() {
        View view = inflate(this.getContext(), R.layout.transaction_view_task_spot_check_item, this);
        mTitleTv = (TextView) view.findViewById(R.id.tv_task_title);
        mStateTv = (TextView) view.findViewById(R.id.tv_task_state);
        mTime = (TextView) view.findViewById(R.id.tv_time);
        mOperateBtn = (TextView) findViewById(R.id.btn_operate);
        mOperateBtn.setBackgroundResource(R.drawable.transaction_group_border_normal);
        if (sTitleMaxWidth == 0) {
            sTitleMaxWidth = (int) (ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.dp2px(getContext(), 120));
        }

        mTitleTv.setMaxWidth(sTitleMaxWidth);
        int color = getContext().getResources().getColor(R.color.transaction_white);

        setBackgroundColor(color);
    }

    //赋值给item控件
    public void bindData(SpotCheckItem taskBean) {
        // Keeps the bean and fills the title and time text; the state label is made visible on
        // every bind.
        mTaskBean = taskBean;
        mTitleTv.setText(taskBean.getTaskName());
        mTime.setText(TimeUtil.getFormatTime(taskBean.getStartTime(), taskBean.getEndTime()));
        mStateTv.setVisibility(VISIBLE);
        // Result 0 shows the pass text on green and 1 the fail text on red. Any other value keeps
        // the text and background from an earlier bind of this view, or the layout's defaults on a
        // fresh view.
        if (taskBean.getResult() == 0) { // 结果合格
            mStateTv.setText(getContext().getString(R.string.transaction_check_ok));
            mStateTv.setBackgroundResource(R.color.transaction_color_45b743);
        } else if (taskBean.getResult() == 1) { //结果不合格
            mStateTv.setText(getContext().getString(R.string.transaction_check_not_ok));
            mStateTv.setBackgroundResource(R.color.transaction_color_f43531);
        }
        // The button is hidden here for every item, so the permission check below never makes it
        // visible; the click listener is still attached.
        mOperateBtn.setVisibility(GONE);
        mOperateBtn.setOnClickListener(this);
        mOperateBtn.setTextColor(getContext().getResources().getColor(R.color.transaction_color_38adff));
        // The empty branch keeps the current visibility when the user holds either permission key;
        // otherwise the button is hidden.
        if (Permission.askPermission("task_manage:task_tracking:edit")
                || Permission.askPermission("RBAC_OP_ADMIN_PERMISSION")) {
        } else {
            mOperateBtn.setVisibility(GONE);
        }
    }

    /**
     * Only writes a log entry: no state changes and mListener is not called.
     */
    @Override
    public void onClick(View v) {
        Log.e("TaskSpotCheckItemView", "onClick 111");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscription != null && subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


    /**
     * Callback that passes a row position and its item to the owner; it is set through
     * setOnTaskStateChangeListener, and this class never calls it.
     */
    public interface OnTaskStateChangeListener {
        void onChange(int position, SpotCheckItem task);
    }
}
