package com.nd.sdp.transaction.ui;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GIF library's native decoder has no build for this machine: under Robolectric its library is
 * not loaded and a GIF decodes as one 1x1 frame, so the screens that show a GIF can run.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /** A GIF resource is not opened (nor its file descriptor touched). */
    @Implementation
    protected void __constructor__(AssetFileDescriptor descriptor) {
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return 1;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return 1;
    }
}
