package com.nd.sdp.transaction.ui.widget.dialog;

import com.nd.sdp.transaction.sdk.bean.TaskFilter;

/**
 * The task filter's pick, as a title view listens for it.
 */
public class TaskFilterDialog {

    public interface OnFilterItemClickListener {
        void onItemClick(TaskFilter taskFilter);
    }
}
