/*
 * Guards the progress value of a work log shown in a TextView: reaching 100% on a log that already
 * has a code first asks for confirmation in a LogConfirmDialog, while any other value is written
 * directly. The Activity and the TextView are held through weak references. The text changes only
 * through setProgress, called either immediately or from the dialog's positive button.
 */
package com.erp.android.log.bz;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.erp.android.log.control.LogConfirmDialog;
import com.erp.android.log.control.LogFillProgressView;
import com.erp.android.log.entity.EnFillLog;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.ref.WeakReference;

/**
 * 已有编码的日志进度设为100%时，先弹出确认对话框
 */
public class LogProgressConfirmListener implements LogFillProgressView.OnProgressConfirmListener {
    /**
     * Weak references let the Activity and view be collected while this listener stays registered,
     * so each use must check get() for null.
     */
    private WeakReference<Activity> mActivity;
    private WeakReference<TextView> mMotionView;
    private EnFillLog mLog;

    public LogProgressConfirmListener(Activity act, TextView view, EnFillLog log) {
        mActivity = new WeakReference<Activity>(act);
        mMotionView = new WeakReference<TextView>(view);
        mLog = log;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onProgressConfirm(final int progress) {
        if (100 == progress && existsLogCode()) {
            Activity act = mActivity.get();
            // If the Activity is gone at 100% for a coded log, no dialog is shown and the text is
            // not changed.
            if (act != null) {
                LogConfirmDialog dlg = new LogConfirmDialog(act);
                String highlight = progress + "%";
                dlg.setContent(String.format(act.getString(R.string.erp_log_warn_progress_complete), highlight));
                // Highlights the "100%" part of the message in colour 0xff4D96E0, whose ff alpha
                // makes it fully opaque.
                dlg.setHighlightContent(highlight, 0xff4D96E0);
                dlg.setOnClickListener(new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button applies the change; any other button leaves the
                        // old text in place.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            setProgress(progress);
                        }
                    }
                });
                dlg.show();
            }
        } else {
            setProgress(progress);
        }
    }

    void setProgress(int progress) {
        if (mMotionView != null && mMotionView.get() != null) {
            // Writes the value with a percent sign, e.g. 75 becomes "75%".
            mMotionView.get().setText(progress + "%");
        }
    }

    boolean existsLogCode() {
        // A null log or an empty code counts as having no code, so such logs skip the dialog.
        return (mLog != null && !TextUtils.isEmpty(mLog.getCode()));
    }
}
