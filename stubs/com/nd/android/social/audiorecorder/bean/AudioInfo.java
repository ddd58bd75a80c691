// Stand-in for the maker's audio recorder library: a recording, its file (an absolute path) and its
// length in seconds.
package com.nd.android.social.audiorecorder.bean;

import java.io.File;

public class AudioInfo {
    private final String mUri;
    private final int mDurationSecond;

    public AudioInfo(String uri, int durationSecond) {
        mUri = uri;
        mDurationSecond = durationSecond;
    }

    public String getUri() {
        return mUri;
    }

    public int getDurationSecond() {
        return mDurationSecond;
    }

    /** The recording's length in milliseconds. */
    public long getDuration() {
        return mDurationSecond * 1000L;
    }

    /** The file's size in bytes, 0 when there is no such file. */
    public long getSize() {
        return mUri == null ? 0L : new File(mUri).length();
    }
}
