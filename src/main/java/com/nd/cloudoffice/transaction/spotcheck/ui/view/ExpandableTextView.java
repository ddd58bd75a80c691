package com.nd.cloudoffice.transaction.spotcheck.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows its first lines (three) until tapped, then all of it; another tap folds it again.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int FOLDED_LINES = 3;
    private boolean mExpanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        setMaxLines(mExpanded ? Integer.MAX_VALUE : FOLDED_LINES);
    }
}
