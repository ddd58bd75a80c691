// Stand-in for the cloud base library's image loader. There is no avatar service here: it shows
// the default portrait and keeps the UC id on the view as its content description.
package com.nd.cloud.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.nd.app.factory.yawy.R;

public class ImagesLoader {
    private static ImagesLoader sInstance;

    public static synchronized ImagesLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImagesLoader();
        }
        return sInstance;
    }

    public void displayAvatar(long ucId, ImageView imageView) {
        imageView.setImageResource(R.drawable.cloudoffice_default_portrait);
        imageView.setContentDescription(String.valueOf(ucId));
    }
}
