// Stand-in for the maker's photo/video pager's image-loader set-up. The pager stand-in shows an
// item through the system's viewer and loads no images itself, so there is nothing to set up.
package com.nd.android.sdp.common.photoviewpager.iml;

public enum ImageLoaderIniter {
    INSTANCE;

    public void init() {
    }
}
