// Stand-in for the maker's photo/video pager: which item is shown first.
package com.nd.android.sdp.common.photoviewpager;

public class PhotoViewOptions {
    final int mDefaultPosition;

    private PhotoViewOptions(int defaultPosition) {
        mDefaultPosition = defaultPosition;
    }

    public static class Builder {
        private int mDefaultPosition;

        public Builder defaultPosition(int position) {
            mDefaultPosition = position;
            return this;
        }

        public PhotoViewOptions build() {
            return new PhotoViewOptions(mDefaultPosition);
        }
    }
}
