/*
 * Shows the transaction_dialog_add_label layout. Cancel closes the dialog. Confirm passes the
 * trimmed text, when it is not blank, to the AddLabelListener given at construction and then
 * closes.
 */
package com.nd.sdp.transaction.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.app.factory.yawy.R;

/**
 * An edit box for a new quick label; "add" hands the typed text (trimmed, not empty) to the
 * listener and closes the dialog.
 */
public class AddLabelDialog extends Dialog {

    private final AddLabelListener mListener;

    public AddLabelDialog(Context context, AddLabelListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_dialog_add_label);
        // Final so that the confirm handler can read the box when it is tapped.
        final EditText content = (EditText) findViewById(R.id.et_label);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                // Example: "  " trims to empty, so the tap does nothing and the dialog stays open
                // for typing.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // The listener is called before the dialog is dismissed.
                mListener.add(text);
                dismiss();
            }
        });
    }

    /**
     * Called once per confirmed label, with text that is already trimmed and not empty.
     */
    public interface AddLabelListener {
        void add(String content);
    }
}
