/*
 * A title bar for the daily-task detail page that shows the task name and chooses which badge
 * icons appear. Its children are looked up in onFinishInflate, and bindData then sets them from a
 * DailyTask.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;

/**
 * <p> 日报详情页title view </p>
 */
public class TaskDetailTitleView extends RelativeLayout {

    private TextView mTaskNameTv;
    private TextView mStateTv;
    private ImageView mCustomTaskIv;
    private ImageView mCustomTaskStateIv;
    private ImageView mTransFormTaskIv;

    public TaskDetailTitleView(Context context) {
        this(context, null);
    }

    public TaskDetailTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskDetailTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view itself, so the child lookups below search this
        // view's own tree.
        inflate(getContext(), R.layout.trans_library_view_task_detail_title, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTaskNameTv = (TextView) findViewById(R.id.tv_task_name);
        mStateTv = (TextView) findViewById(R.id.tv_custom_overdue);
        mCustomTaskIv = (ImageView) findViewById(R.id.iv_custom_task);
        mCustomTaskStateIv = (ImageView) findViewById(R.id.iv_custom_task_state);
        mTransFormTaskIv = (ImageView) findViewById(R.id.iv_transform_task);
    }

    /**
     * 加载数据
     * @param dailyTask
     */
    public void bindData(DailyTask dailyTask) {
        // A null task leaves whatever was shown before.
        if (dailyTask == null) {
            return;
        }
        if (!TextUtils.isEmpty(dailyTask.getTaskName())) {
            mTaskNameTv.setText(dailyTask.getTaskName());
        } else {
            // The text is cleared explicitly so an empty name does not keep the previous task's
            // text.
            mTaskNameTv.setText("");
        }

        if (dailyTask.isCustomized()) {
            mCustomTaskIv.setVisibility(View.VISIBLE);
            mTransFormTaskIv.setVisibility(View.GONE);
            // Only PASS and FAIL show a state badge; any other approval state hides it.
            if (dailyTask.getApproveState() == ApproveState.PASS) {
                mCustomTaskStateIv.setImageResource(R.drawable.trans_library_custom_task_workload_pass);
                mCustomTaskStateIv.setVisibility(View.VISIBLE);
            } else if (dailyTask.getApproveState() == ApproveState.FAIL) {
                mCustomTaskStateIv.setImageResource(R.drawable.trans_library_custom_task_workload_fail);
                mCustomTaskStateIv.setVisibility(View.VISIBLE);
            } else {
                mCustomTaskStateIv.setVisibility(View.GONE);
            }

        } else {
            //转化相关
            if(dailyTask.getWorkShift()){
                mTransFormTaskIv.setVisibility(View.VISIBLE);
            }else{
                mTransFormTaskIv.setVisibility(View.GONE);
            }
            mCustomTaskIv.setVisibility(View.INVISIBLE);
            mCustomTaskStateIv.setVisibility(View.GONE);
        }

        // 逾期状态不显示
        mStateTv.setVisibility(View.GONE);
    }
}
