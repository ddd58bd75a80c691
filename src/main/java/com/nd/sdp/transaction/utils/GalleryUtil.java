/*
 * Opens a full-screen image gallery. viewFullSizePic parses each string into a Uri and wraps it as
 * a GalleryImage, passing the same Uri for both arguments. It then hands the list to
 * showFullPicByGallery, which starts the Gallery builder in non-immersive mode with a
 * GalleryViewImageExt plugin, opened at currentPosition.
 */
package com.nd.sdp.transaction.utils;

import android.app.Activity;
import android.net.Uri;

import com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager.Gallery;
import com.nd.sdp.android.common.ui.gallery.page.image.GalleryImage;
import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.ui.widget.GalleryViewImageExt;

import java.util.ArrayList;
import java.util.List;

public class GalleryUtil {
    public GalleryUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void viewFullSizePic(Activity activity, List<String> pictureList, int currentPosition) {
        List<GalleryData> galleryDataList = new ArrayList<>();
        int size = pictureList.size();

        // The input order is kept, so currentPosition points to the same picture in both lists.
        for (int i = 0; i < size; ++i) {
            Uri uri = Uri.parse(pictureList.get(i));
            galleryDataList.add(GalleryImage.newImage(uri, uri));
        }

        showFullPicByGallery(activity, galleryDataList, currentPosition);
    }

    public static void showFullPicByGallery(Activity activity, List<GalleryData> galleryDataList, int currentPosition) {
        Gallery.with(activity).immersive(false).plugin(new GalleryViewImageExt()).position(currentPosition).data(galleryDataList).start();
    }

}
