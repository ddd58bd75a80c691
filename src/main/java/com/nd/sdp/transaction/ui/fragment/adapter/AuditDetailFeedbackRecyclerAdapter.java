package com.nd.sdp.transaction.ui.fragment.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.nd.sdp.transaction.sdk.bean.DailyTask;

/**
 * The feedback of a task as its workload auditor sees it: read only, without the executor's
 * revoke, and with the pass / fail menu while the workload application waits for approval.
 */
public class AuditDetailFeedbackRecyclerAdapter extends AdminDetailFeedbackRecyclerAdapter {

    public AuditDetailFeedbackRecyclerAdapter(@NonNull Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public void setDailyTask(DailyTask dailyTask) {
        setHideRevoke(true);
        setDailyTask(dailyTask, true, false, false);
    }
}
