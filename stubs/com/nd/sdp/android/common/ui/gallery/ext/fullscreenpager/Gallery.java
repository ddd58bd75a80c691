// Stand-in for the maker's gallery SDK (com.nd.sdp.android.common.ui.gallery): the full-screen
// gallery's builder; start() opens GalleryActivity on the given pages at the given position.
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import android.app.Activity;
import android.content.Intent;

import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;

import java.util.ArrayList;
import java.util.List;

public class Gallery {
    /** The gallery the screen being opened shows. */
    static Gallery sStarted;

    private final Activity mActivity;
    boolean mImmersive = true;
    final List<GalleryPlugin> mPlugins = new ArrayList<>();
    int mPosition;
    final List<GalleryData> mData = new ArrayList<>();

    private Gallery(Activity activity) {
        mActivity = activity;
    }

    public static Gallery with(Activity activity) {
        return new Gallery(activity);
    }

    public Gallery immersive(boolean immersive) {
        mImmersive = immersive;
        return this;
    }

    public Gallery plugin(GalleryPlugin plugin) {
        mPlugins.add(plugin);
        return this;
    }

    public Gallery position(int position) {
        mPosition = position;
        return this;
    }

    public Gallery data(List<GalleryData> data) {
        mData.clear();
        mData.addAll(data);
        return this;
    }

    public void start() {
        sStarted = this;
        mActivity.startActivity(new Intent(mActivity, GalleryActivity.class));
    }
}
