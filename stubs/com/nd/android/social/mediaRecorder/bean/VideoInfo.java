// Stand-in for the maker's video recorder library: a recorded video, its file, thumbnail picture
// and length (seconds).
package com.nd.android.social.mediaRecorder.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private final String mVideoFilePath;
    private final String mVideoThumbImgPath;
    private final long mVideoDuration;

    public VideoInfo(String videoFilePath, String videoThumbImgPath, long videoDuration) {
        mVideoFilePath = videoFilePath;
        mVideoThumbImgPath = videoThumbImgPath;
        mVideoDuration = videoDuration;
    }

    public String getVideoFilePath() {
        return mVideoFilePath;
    }

    public String getVideoThumbImgPath() {
        return mVideoThumbImgPath;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }
}
