// Stand-in for the maker's gallery SDK (com.nd.sdp.android.common.ui.gallery): the full-screen
// gallery's view, a pager of the pictures with the plugins' extra views laid over it.
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class GalleryPager extends FrameLayout {
    private final ViewPager mViewPager;

    public GalleryPager(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void addExtView(@LayoutRes int layout) {
        LayoutInflater.from(getContext()).inflate(layout, this, true);
    }
}
