// Stand-in for the maker's gallery SDK (com.nd.sdp.android.common.ui.gallery): a picture page,
// made from its preview's and its full picture's addresses; the page shows the full picture.
package com.nd.sdp.android.common.ui.gallery.page.image;

import android.net.Uri;

import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;

public class GalleryImage implements GalleryData {
    private final Uri mPreview;
    private final Uri mImage;

    private GalleryImage(Uri preview, Uri image) {
        mPreview = preview;
        mImage = image;
    }

    public static GalleryImage newImage(Uri preview, Uri image) {
        return new GalleryImage(preview, image);
    }

    @Override
    public Uri getUri() {
        return mImage != null ? mImage : mPreview;
    }
}
