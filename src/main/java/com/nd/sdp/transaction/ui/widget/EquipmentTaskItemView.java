/*
 * Shows an equipment task row with its name and formatted time range, inflated from
 * transaction_view_item_equipment. bindData fills both texts from a DailyTask and skips all work
 * for null.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.utils.TimeUtil;

public class EquipmentTaskItemView extends RelativeLayout {
    private TextView mTaskNameTv;
    private TextView mTimeTv;

    public EquipmentTaskItemView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public EquipmentTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EquipmentTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView();
    }

    private void iniView() {
        View view = inflate(getContext(), R.layout.transaction_view_item_equipment, this);
        mTaskNameTv = (TextView) view.findViewById(R.id.tv_task_name);
        mTimeTv = (TextView) view.findViewById(R.id.tv_task_time);
    }


    public void bindData(DailyTask dailyTask, String selectDateStr) {
        if(dailyTask != null){

            // An empty or null name shows as an empty string.
            if (TextUtils.isEmpty(dailyTask.getTaskName())) {
                mTaskNameTv.setText("");
            } else {
                mTaskNameTv.setText(dailyTask.getTaskName());
            }

            if (dailyTask.getStartTime() > 0 && dailyTask.getEndTime() > 0) {
                mTimeTv.setText("" + dailyTask.getStartTime() + dailyTask.getEndTime());
            } else {
                mTimeTv.setText("");
            }

            // Whatever the branch above wrote is replaced here, so the shown time always comes
            // from TimeUtil.getFormatTime, whatever the start and end values.
            mTimeTv.setText(TimeUtil.getFormatTime(dailyTask.getStartTime(), dailyTask.getEndTime()));

        }
    }
}
