// Stand-in for the maker's gallery SDK (com.nd.sdp.android.common.ui.gallery): one page of the
// full-screen gallery, the picture it shows.
package com.nd.sdp.android.common.ui.gallery.pagerloader.model;

import android.net.Uri;

public interface GalleryData {
    Uri getUri();
}
