/*
 * Builds and shows an OK or Cancel alert whose message may colour one substring. The setters only
 * store values; show() builds a new dialog from them each time it is called.
 */
package com.erp.android.log.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * A confirm dialog whose text may colour one part of it. The listener hears the button pressed.
 */
public class LogConfirmDialog {
    private final Activity mActivity;
    private String mContent;
    private String mHighlight;
    private int mHighlightColor;
    private DialogInterface.OnClickListener mListener;

    public LogConfirmDialog(Activity activity) {
        mActivity = activity;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setHighlightContent(String highlight, int color) {
        mHighlight = highlight;
        mHighlightColor = color;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
    }

    public void show() {
        // A null content shows an empty message.
        SpannableString text = new SpannableString(mContent == null ? "" : mContent);
        // Only the first match is coloured. Example: "Delete 3 rows" with highlight "3" gives
        // start 7, so the span covers 7 to 8. A null or missing highlight leaves the text plain.
        int start = mHighlight == null ? -1 : text.toString().indexOf(mHighlight);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(mHighlightColor), start, start + mHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        new AlertDialog.Builder(mActivity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, mListener)
                .setNegativeButton(android.R.string.cancel, mListener)
                .show();
    }
}
