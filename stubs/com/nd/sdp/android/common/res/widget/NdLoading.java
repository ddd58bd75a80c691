// Stand-in for the maker's common resources' loading view: a round progress indicator. It shows
// the progress as text; finishing hides it and, when asked, runs the command afterwards.
package com.nd.sdp.android.common.res.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class NdLoading extends TextView {
    public interface AnimEndCommand {
        void execute();
    }

    public NdLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        setText("0%");
        setVisibility(View.VISIBLE);
    }

    public void updateProgress(int progress, long total) {
        setText(progress + "%");
    }

    public void finishLoading(boolean success, AnimEndCommand command) {
        setVisibility(View.GONE);
        if (success && command != null) {
            command.execute();
        }
    }
}
