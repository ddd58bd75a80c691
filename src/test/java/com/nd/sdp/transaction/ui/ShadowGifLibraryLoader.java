package com.nd.sdp.transaction.ui;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** See ShadowGifInfoHandle: the GIF library's native part is not loaded under Robolectric. */
@Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
public class ShadowGifLibraryLoader {

    @Implementation
    protected static void loadLibrary() {
    }
}
