/*
 * Shows one tracked daily task as a list row with a title, a time range, a state label and one
 * action button. The button's text and behaviour depend on the tab state passed to bindData, which
 * must run before any click because onClick reads mState and mTaskBean. In state 1 the button
 * posts a reminder through TransactionHttpCom and reports the returned task to the listener, using
 * the view's tag as the row position. States 2 and 3 open the re-arrange screen, and states 4 and
 * 5 open the acceptance screen with the task as JSON. A pending reminder request is cancelled when
 * the view detaches.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.activity.TaskAcceptanceActivity;
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.activity.TaskReArrangeActivity;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.ScreenUtil;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Subscriber;
import rx.Subscription;

public class TraceTaskItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Minimum gap between reminders: 1000 * 60 * 60 = 3,600,000 ms, one hour, compared in bindData
     * with the time since getLastReminderTime.
     */
    private static final long HASTEN_TASK_TIME = 1000 * 60 * 60l;//催办间隔

    private static int pading = 0;

    /**
     * Static and set only while 0, so the first instance fixes the title width for every later
     * row.
     */
    private static int sTitleMaxWidth = 0;

    /**
     * Tab state from bindData: 1 pending, 2 and 3 awaiting approval, 4 completed, 5 terminated. It
     * selects both the button setup in bindData and the action in onClick.
     */
    private int mState;//待完成、待审批、已完成、已终止

    private TextView mTitleTv;//任务标题

    private TextView mTime;//时间

    private TextView mStateTv;//状态

    private TextView mOperateBtn;//催办btn

    private DailyTask mTaskBean;//任务数据

    private OnTaskStateChangeListener mListener;

    /**
     * Holds the in-flight reminder request so that a repeated click or a detach can cancel it.
     */
    private Subscription subscription;

    public void setOnTaskStateChangeListener(OnTaskStateChangeListener listener) {
        mListener = listener;
    }

    public TraceTaskItemView(Context context) {
        this(context, null);
    }

    public TraceTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TraceTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView();
    }

    /**
     * Inflates the row layout, caches the child views, limits the title to the shared width and
     * sets a white background.
     */
    private void iniView() {
        View view = inflate(this.getContext(), R.layout.transaction_view_trace_task_item, this);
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
    public void bindData(DailyTask taskBean, int state) {
        // Before the switch, the label is hidden and the button is made visible, blue and
        // clickable, so a recycled row does not keep the previous task's visibility or listener;
        // the button text is set only inside the switch.
        mTaskBean = taskBean;
        mState = state;
        mTitleTv.setText(taskBean.getTaskName());
        // getStartTime and getEndTime are unboxed here, so a null time throws
        // NullPointerException.
        mTime.setText(TimeUtil.getFormatTime(taskBean.getStartTime().longValue(), taskBean.getEndTime().longValue()));
        mStateTv.setVisibility(GONE);
        mOperateBtn.setVisibility(VISIBLE);
        mOperateBtn.setOnClickListener(this);
        mOperateBtn.setTextColor(getContext().getResources().getColor(R.color.transaction_color_38adff));
        switch (mState) {
            case 1://待完成，催办icon
                // If the last reminder was 4,000,000 ms ago, that exceeds 3,600,000 and the
                // reminder text is shown. At 1,800,000 ms the button reads as already reminded,
                // turns grey and loses its listener, so clicks do nothing.
                if (System.currentTimeMillis() - mTaskBean.getLastReminderTime() > HASTEN_TASK_TIME) {//距离上次催办已超过1小时
                    mOperateBtn.setText(getContext().getString(R.string.transaction_task_log_10));
                    mOperateBtn.setTextColor(getContext().getResources().getColor(R.color.transaction_color_38adff));
                } else {
                    mOperateBtn.setText(getContext().getString(R.string.transaction_have_hasten));//已催办
                    mOperateBtn.setTextColor(getContext().getResources().getColor(R.color.transaction_color_999));
                    mOperateBtn.setOnClickListener(null);
                }
                break;
            case 2:
            case 3:
                // Audit state 2 shows the approved label; the button is hidden in both states.
                if (taskBean.getAuditState() == 2) {
                    mStateTv.setVisibility(VISIBLE);
                    mStateTv.setText(R.string.transaction_workload_state_approved);
                } else {
                    mStateTv.setVisibility(GONE);
                }
                mOperateBtn.setVisibility(GONE);
                break;
            case 4://已完成
                 // The acceptance button is offered only when the task's own state is 1.
                 if (mTaskBean.getState() == 1) {
                    mOperateBtn.setVisibility(VISIBLE);
                    mOperateBtn.setText(getContext().getString(R.string.transaction_task_acceptance));
                    mOperateBtn.setTextColor(getContext().getResources().getColor(R.color.transaction_color_38adff));
                } else {//没有审核不显示按钮
                    mOperateBtn.setVisibility(GONE);
                }
                break;
            case 5://已终止
                // Only task state 4 shows the termination label. Any other task state leaves the
                // button visible, blue and clickable, with whatever text it already had.
                if (mTaskBean.getState() == 4) {
                    mOperateBtn.setVisibility(GONE);
                    mStateTv.setVisibility(VISIBLE);
                    mStateTv.setText(R.string.transaction_termination);
                }
                break;
        }
        // Runs after the switch and overrides it: without either permission key the button is
        // hidden whatever the state; with one, the switch's choice stands.
        if (Permission.askPermission("task_manage:task_tracking:edit")
                || Permission.askPermission("RBAC_OP_ADMIN_PERMISSION")) {
        } else {
            mOperateBtn.setVisibility(GONE);
        }
    }

    /**
     * Dispatches on mState from the last bindData; states not listed do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (mState) {
            case 1://催办
                // Cancels a reminder request that is still running before starting another, so
                // only the latest result reaches the listener and the toasts.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();

                }
                EventAspect.triggerEvent("TFC_task_trace_press", "催办");
                subscription = TransactionHttpCom.postReminder(mTaskBean)
                        .subscribe(new Subscriber<DailyTask>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only a ResourceException carrying a non-empty extra message is
                                // shown; any other error ends silently.
                                if (e instanceof ResourceException) {
                                    ResourceException ee = (ResourceException) e;
                                    if (ee.getExtraErrorInfo() != null && !TextUtils.isEmpty(ee.getExtraErrorInfo().getMessage())) {
                                        Toast.makeText(getContext(), ee.getExtraErrorInfo().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onNext(DailyTask dailyTask) {
                                if (mListener != null && dailyTask != null) {
                                    // getTag() must hold an Integer row position set by the owner;
                                    // a missing tag fails when unboxed, and any other type fails
                                    // the cast.
                                    mListener.onChange((Integer) getTag(), dailyTask);
                                }
                                // The success toast appears even when the returned task is null
                                // and the listener is skipped.
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.transaction_hasten_task_success), Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
            case 2:// 待审批
            case 3:
                TaskReArrangeActivity.start(getContext(), mTaskBean);
                EventAspect.triggerEvent("TFC_task_trace_resend", "重发");
                break;
            case 5:
            case 4: //任务验收
                // The whole task is serialized with fastjson and handed to the acceptance screen
                // as a string.
                String params = JSON.toJSONString(mTaskBean);
                EventAspect.triggerEvent("tfc_task_score_enter_task_check_page", "进入任务检查页面");
                TaskAcceptanceActivity.start(getContext(), "这个参数用来区分构造方法", params, true, false);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a reminder still in flight so its callbacks do not toast or notify the listener
        // after the row has left the window.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


    /**
     * Receives the row position, read from the view's tag, and the task returned by a successful
     * reminder.
     */
    public interface OnTaskStateChangeListener {
        void onChange(int position, DailyTask task);
    }
}
