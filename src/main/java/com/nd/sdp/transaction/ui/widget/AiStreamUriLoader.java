package com.nd.sdp.transaction.ui.widget;

import android.content.Context;

import com.bumptech.glide.load.model.stream.StreamUriLoader;

/**
 * Glide's loader of Uri models as streams; it opens file:///android_asset/... addresses from the
 * app's assets (the speaking icon's gif) and other local and remote Uris as Glide does.
 */
public class AiStreamUriLoader extends StreamUriLoader {

    public AiStreamUriLoader(Context context) {
        super(context);
    }
}
