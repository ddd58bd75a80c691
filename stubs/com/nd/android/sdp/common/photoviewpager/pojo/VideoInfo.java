// Stand-in for the maker's photo/video pager: a video (its address and thumbnails).
package com.nd.android.sdp.common.photoviewpager.pojo;

public class VideoInfo implements Info {
    private String mVideoUrl;
    private String mThumb;
    private String mBigThumb;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String getUrl() {
        return mVideoUrl;
    }

    public static class Builder {
        private final VideoInfo mInfo = new VideoInfo();

        public Builder videoUrl(String url) {
            mInfo.mVideoUrl = url;
            return this;
        }

        public Builder thumb(String url) {
            mInfo.mThumb = url;
            return this;
        }

        public Builder bigthumb(String url) {
            mInfo.mBigThumb = url;
            return this;
        }

        public VideoInfo build() {
            return mInfo;
        }
    }
}
