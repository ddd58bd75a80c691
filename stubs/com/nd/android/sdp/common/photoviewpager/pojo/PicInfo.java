// Stand-in for the maker's photo/video pager: a picture (preview, original and display address).
package com.nd.android.sdp.common.photoviewpager.pojo;

public class PicInfo implements Info {
    private String mPreviewUrl;
    private String mOrigUrl;
    private String mUrl;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    public static class Builder {
        private final PicInfo mInfo = new PicInfo();

        public Builder previewUrl(String url) {
            mInfo.mPreviewUrl = url;
            return this;
        }

        public Builder origUrl(String url) {
            mInfo.mOrigUrl = url;
            return this;
        }

        public Builder url(String url) {
            mInfo.mUrl = url;
            return this;
        }

        public PicInfo build() {
            return mInfo;
        }
    }
}
