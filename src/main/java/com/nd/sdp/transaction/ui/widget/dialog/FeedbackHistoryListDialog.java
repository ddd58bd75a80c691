/*
 * Builds a dialog only through its Builder, which titles it with the task's name.
 */
package com.nd.sdp.transaction.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.FeedbackListModel;

/**
 * The feedback history of a task (its earlier rounds), titled with the task's name.
 */
public class FeedbackHistoryListDialog extends Dialog {

    /**
     * Private, so the Builder is the only way to create the dialog.
     */
    private FeedbackHistoryListDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private final DailyTask mTask;

        /**
         * Of its arguments, the Builder keeps only the context and the task.
         */
        public Builder(Context context, Activity activity, FeedbackListModel model, DailyTask task) {
            mContext = context;
            mTask = task;
        }

        public FeedbackHistoryListDialog create() {
            FeedbackHistoryListDialog dialog = new FeedbackHistoryListDialog(mContext);
            // Without a task, the dialog is left with no title.
            if (mTask != null) {
                dialog.setTitle(mTask.getTaskName());
            }
            return dialog;
        }
    }
}
