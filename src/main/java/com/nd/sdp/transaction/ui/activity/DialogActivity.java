/*
 * Hosts a confirm-only MaterialDialog that shows the text passed as the "content" extra, and lives
 * as long as that dialog. The confirm button dismisses the dialog, and the dismiss listener then
 * finishes the activity.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.yawy.R;

/**
 * Dialog Activity
 *
 */
public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_dialog);
        String content = getIntent().getStringExtra("content");
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.transaction_hint))
                .titleColor(getResources().getColor(R.color.transaction_black))
                .backgroundColor(getResources().getColor(R.color.transaction_white))
                .content(content)
                .contentColor(getResources().getColor(R.color.transaction_black))
                .positiveColor(getResources().getColor(R.color.transaction_color_38adff))
                .positiveText(R.string.transaction_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Dismissing here, rather than finishing, leaves the single finish call to
                        // the dismiss listener below.
                        dialog.dismiss();
                    }
                })
                .build();
        // Any dismissal, whether from the confirm button or from cancelling the dialog, finishes
        // the activity, so the host screen closes together with the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }

}
