// Stand-in for the maker's audio player widget library and the device's speaker: one clip plays at
// a time. Playing a file starts at once and completes after the clip's length (read from a WAV
// header; other files complete at once), on the main thread; stop ends the clip early. The clip
// playing now is getPlayingPath().
package com.nd.android.common.widget.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public enum AudioRecordPlayer {
    INSTANCE;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioRecordPlayerConfig mConfig;
    private String mPlayingPath;
    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            AudioRecordPlayerConfig config = mConfig;
            mConfig = null;
            mPlayingPath = null;
            if (config != null && config.mCallBack != null) {
                config.mCallBack.onPlayerCompletion();
            }
        }
    };

    public void playVoice(Context context, String path, AudioRecordPlayerConfig config) {
        stop();
        if (path == null || !new File(path).isFile()) {
            return;
        }
        mConfig = config;
        mPlayingPath = path;
        if (config.mCallBack != null) {
            config.mCallBack.onPlayerStart();
        }
        mHandler.postDelayed(mComplete, lengthMs(new File(path)));
    }

    public String getPlayingPath() {
        return mPlayingPath;
    }

    public void stop() {
        mHandler.removeCallbacks(mComplete);
        AudioRecordPlayerConfig config = mConfig;
        mConfig = null;
        mPlayingPath = null;
        if (config != null && config.mCallBack != null) {
            config.mCallBack.onPlayerStop();
        }
    }

    public void stopAndRelease() {
        stop();
    }

    /** A WAV file's length from its header (byte rate at 28, data size at 40); 0 for others. */
    private static long lengthMs(File file) {
        byte[] header = new byte[44];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(header) < 44 || header[0] != 'R' || header[8] != 'W') {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        long byteRate = le(header, 28);
        return byteRate == 0 ? 0 : le(header, 40) * 1000 / byteRate;
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (long) (b[at + 3] & 0xff) << 24;
    }
}
