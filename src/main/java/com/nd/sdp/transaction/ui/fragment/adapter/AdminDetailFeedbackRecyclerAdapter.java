/*
 * Adapts DetailFeedbackRecyclerAdapter for a manager's or checker's view of a task's feedback.
 * setDailyTask decides whether revoke is hidden from its own argument and the spot-check history
 * flag, then calls the parent's four-argument setDailyTask. setOnFeedbackChangeListener wraps a
 * smaller listener interface inside the parent's listener. The spot-check history flag must be set
 * before setDailyTask, because it is read only there.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.nd.sdp.transaction.sdk.bean.DailyTask;

/**
 * The feedback of a task as a manager or checker sees it: the executor's feedback list, read
 * only for an admin; action buttons hidden when asked (spot-check history).
 */
public class AdminDetailFeedbackRecyclerAdapter extends DetailFeedbackRecyclerAdapter {

    private boolean mFromTaskTrace;
    private boolean mSelectiveCheck;
    private boolean mSpotCheckHistory;

    public AdminDetailFeedbackRecyclerAdapter(@NonNull Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public void setDailyTaskIsFromTaskTrace(boolean fromTaskTrace) {
        mFromTaskTrace = fromTaskTrace;
    }

    public void setSelectiveCheck(boolean selectiveCheck) {
        mSelectiveCheck = selectiveCheck;
    }

    public void setSpotCheckHistory(boolean spotCheckHistory) {
        mSpotCheckHistory = spotCheckHistory;
    }

    /** isForAdmin makes the list read only; isHideButton hides the revoke button. */
    public void setDailyTask(DailyTask dailyTask, boolean isForAdmin, boolean isHideButton) {
        // Revoke is hidden when either flag is true; for example, isHideButton false with
        // spot-check history set still hides it.
        setHideRevoke(isHideButton || mSpotCheckHistory);
        setDailyTask(dailyTask, false, isForAdmin, false);
    }

    public void setOnFeedbackChangeListener(final OnFeedbackChangeListener listener) {
        // Forwards the parent's callbacks to the smaller listener: a scan change is reported as
        // onChanged, the overtime flag of a submit is dropped, and taking an unclaimed task or
        // revoking reaches no one.
        setOnFeedbackChangeListener(new DetailFeedbackRecyclerAdapter.OnFeedbackChangeListener() {
            @Override
            public void onChanged(DailyTask dailyTask) {
                listener.onChanged(dailyTask);
            }

            @Override
            public void onScanChanged(DailyTask dailyTask) {
                listener.onChanged(dailyTask);
            }

            @Override
            public void onAuditPass(DailyTask dailyTask) {
                listener.onAuditPass(dailyTask);
            }

            @Override
            public void onTakeUnclaimedTask(DailyTask dailyTask) {
            }

            @Override
            public void onAuditFail(DailyTask dailyTask) {
                listener.onAuditFail(dailyTask);
            }

            @Override
            public void onSubmitClick(DailyTask dailyTask, boolean isOverTime) {
                listener.onSubmitClick(dailyTask);
            }

            @Override
            public void onRevoke(DailyTask dailyTask) {
            }

            @Override
            public void onAddPhotoClick(int position) {
                listener.onAddPhotoClick(position);
            }

            @Override
            public void onUploadListener(DailyTask dailyTask) {
                listener.onUploadListener(dailyTask);
            }

            @Override
            public void onVideoRecordClick(int position) {
                listener.onVideoRecordClick(position);
            }
        });
    }

    /**
     * The callbacks this view passes on; there is no revoke or unclaimed-task event among them.
     */
    public interface OnFeedbackChangeListener {
        void onChanged(DailyTask dailyTask);

        void onAddPhotoClick(int position);

        void onUploadListener(DailyTask dailyTask);

        void onVideoRecordClick(int position);

        void onSubmitClick(DailyTask dailyTask);

        void onAuditFail(DailyTask dailyTask);

        void onAuditPass(DailyTask dailyTask);
    }
}
