package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A task's description that shows its first lines and opens to the whole text on a tap (and
 * closes on the next): the acceptance screen's ExpandableTextView under the task flow's name.
 */
public class ExpandableTextView extends com.nd.cloudoffice.transaction.spotcheck.ui.view.ExpandableTextView {

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
