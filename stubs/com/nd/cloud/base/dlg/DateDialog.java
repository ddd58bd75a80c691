// Stand-in for the cloud base library's date dialog: a DatePicker whose OK button hands the
// chosen date (0-based month) to the listener.
package com.nd.cloud.base.dlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.nd.cloud.base.view.datetime.DateView;

import java.util.Date;

public class DateDialog {
    private final AlertDialog mDialog;

    public DateDialog(Activity activity, Date initial, final DateView.OnDateSelectListener listener) {
        final DatePicker picker = new DatePicker(activity);
        if (initial != null) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(initial);
            picker.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        }
        mDialog = new AlertDialog.Builder(activity).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateSelected(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    public void show() {
        mDialog.show();
    }
}
