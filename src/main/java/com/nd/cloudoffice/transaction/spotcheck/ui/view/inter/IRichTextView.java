package com.nd.cloudoffice.transaction.spotcheck.ui.view.inter;

/**
 * A screen that sends rich-text feedback, as the upload presenter sees it.
 */
public interface IRichTextView {
    void loading(boolean loading);

    void toast(int strRes);

    void submitSuccess();
}
