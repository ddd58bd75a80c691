// Stand-in for the maker's audio player widget library: what one play reports to.
package com.nd.android.common.widget.player;

public class AudioRecordPlayerConfig {
    final PlayerCallBack mCallBack;

    private AudioRecordPlayerConfig(PlayerCallBack callBack) {
        mCallBack = callBack;
    }

    public static class Builder {
        private PlayerCallBack mCallBack;

        public Builder setAudioRecordPlayerCallback(PlayerCallBack callBack) {
            mCallBack = callBack;
            return this;
        }

        public AudioRecordPlayerConfig build() {
            return new AudioRecordPlayerConfig(mCallBack);
        }
    }
}
