// Stand-in for the maker's gallery SDK (com.nd.sdp.android.common.ui.gallery): an extension the
// full-screen gallery applies to its pager once the pages are set.
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

public interface GalleryPlugin {
    void apply(Gallery gallery, GalleryPager galleryPager);
}
