// Stand-in for the maker's gallery SDK (com.nd.sdp.android.common.ui.gallery): the full-screen
// gallery's screen. One page a picture (loaded with Glide), opened at the gallery's position; then
// each plugin is applied. A tap on a picture closes it.
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Gallery gallery = Gallery.sStarted;
        if (gallery == null) {
            finish();
            return;
        }
        if (gallery.mImmersive) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        GalleryPager pager = new GalleryPager(this);
        pager.getViewPager().setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return gallery.mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                Glide.with(GalleryActivity.this).load(gallery.mData.get(position).getUri()).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.getViewPager().setCurrentItem(gallery.mPosition);
        setContentView(pager);
        for (GalleryPlugin plugin : gallery.mPlugins) {
            plugin.apply(gallery, pager);
        }
    }
}
