package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.DailyTask;

/**
 * The explanation of an overdue task (a rich-text feedback); opening it clears the task's
 * messages.
 */
public interface IOverdueDetailPresenter extends IRichTextFeedbackPresenter {

    void deleteMessages(DailyTask task);
}
