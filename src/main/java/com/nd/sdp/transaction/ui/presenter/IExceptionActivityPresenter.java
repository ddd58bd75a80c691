package com.nd.sdp.transaction.ui.presenter;

/**
 * The exception report's presenter: a rich-text feedback of the report type.
 */
public interface IExceptionActivityPresenter extends IRichTextFeedbackPresenter {
}
