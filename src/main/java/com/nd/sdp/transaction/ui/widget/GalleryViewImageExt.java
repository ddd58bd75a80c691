/*
 * Adds a bottom "current of total" page indicator to a full-screen gallery. apply inflates the
 * extra layout into the gallery pager, fills the indicator for the current page, and registers a
 * page listener that rewrites it on every page change.
 */
package com.nd.sdp.transaction.ui.widget;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager.Gallery;
import com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager.GalleryPager;
import com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager.GalleryPlugin;
import com.nd.sdp.imapp.fix.Hack;

public class GalleryViewImageExt implements GalleryPlugin {

    public GalleryViewImageExt() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void apply(Gallery gallery, final GalleryPager galleryPager) {

        // The pager must already have its adapter, because the count is read from it both here and
        // on each page change.
        final ViewPager viewPager = galleryPager.getViewPager();
        galleryPager.addExtView(R.layout.transation_item_view_picture);

        final TextView indicatorText = (TextView) galleryPager.findViewById(R.id.tv_bottom_indicator);
        final String indicatorFormat = galleryPager.getContext().getString(R.string.transaction_gallery_bottom_indicator);
        // Positions are 0-based, so 1 is added. Example: page 0 of an adapter with 5 items formats
        // with 1 and 5.
        indicatorText.setText(String.format(indicatorFormat,
                viewPager.getCurrentItem() + 1, viewPager.getAdapter().getCount()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Only selection updates the text; scroll progress and state changes are ignored.
            @Override
            public void onPageSelected(int position) {
                indicatorText.setText(String.format(indicatorFormat,
                        position + 1, viewPager.getAdapter().getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
}
