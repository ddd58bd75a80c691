/*
 * Shows the spot-check rules in a dialog. onCreate inflates one numbered row per rule into the
 * rules container, and the OK view dismisses the dialog. The rule list is kept as given and read
 * only when the dialog is created, so changes made to it afterwards do not reach the rows already
 * shown.
 */
package com.nd.sdp.transaction.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.SpotRule;

import java.util.List;

/**
 * The spot-check rules, one numbered line each, in a dialog in the middle of the screen; OK closes it.
 */
public class ReasonMiddleDialog extends Dialog {
    /**
     * Read only in onCreate; a null list throws there when the loop calls size().
     */
    private final List<SpotRule> mRules;

    public ReasonMiddleDialog(Activity activity, List<SpotRule> rules) {
        super(activity);
        mRules = rules;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_dialog_reason_middle);
        LinearLayout list = (LinearLayout) findViewById(R.id.ll_rules);
        for (int i = 0; i < mRules.size(); i++) {
            // The item is inflated with the container as its parent but attachToRoot false, so it
            // gets the container's layout params and addView below does the attaching. The item
            // layout's root must be a TextView or the cast fails.
            TextView rule = (TextView) getLayoutInflater().inflate(R.layout.transaction_item_spot_rule, list, false);
            // Numbering starts at 1, so the rule at index 2 reads "3. " followed by its name.
            rule.setText((i + 1) + ". " + mRules.get(i).getName());
            list.addView(rule);
        }
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
