// Stand-in for the maker's video recorder library: the recording's size and length limits.
package com.nd.android.social.mediaRecorder.internal;

import java.io.Serializable;

public class RecorderOption implements Serializable {
    final int mWidth;
    final int mHeight;
    int mMaxVideoDuration = 10;
    int mMinVideoDuration = 1;

    public RecorderOption(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setMaxVideoDuration(int seconds) {
        mMaxVideoDuration = seconds;
    }

    public void setMinVideoDuration(int seconds) {
        mMinVideoDuration = seconds;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getMinVideoDuration() {
        return mMinVideoDuration;
    }
}
