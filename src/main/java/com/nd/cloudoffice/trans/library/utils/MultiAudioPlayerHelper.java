/*
 * Tracks which single recording in a list is playing, on top of the shared AudioRecordPlayer
 * singleton. playOrStop (by dentry id, resolved to an .amr file under the app's audio directory)
 * and playOrStopAudio (by full path) both act as toggles. Tapping the item that is playing stops
 * it; tapping another item stops the current one and starts the new one. The player's callbacks
 * write mPlayingPath and mPlayingPosition and pass the item's list position to PlayListener so
 * rows can redraw. mPlayingPath holds whichever key started playback (the dentry id or the path),
 * so isPlaying(String) must be asked with the same kind of key.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.common.widget.player.AudioRecordPlayerConfig;
import com.nd.android.common.widget.player.PlayerCallBack;
import com.nd.app.factory.yawy.R;

import java.io.File;

public class MultiAudioPlayerHelper {

    public static final String PLAY = "PLAY";
    /**
     * Marks "no list item playing"; sent to the listener when a callback fires with no tracked
     * item.
     */
    public static final int INVALID_POSITION = -1;
    /**
     * Key of the item now playing: null after the stop or completion callbacks or clear(), and ""
     * right after stopPlay(); isPlaying() treats both as not playing.
     */
    private String mPlayingPath;
    private int mPlayingPosition = INVALID_POSITION;
    public PlayListener mPlayListener;
    private String mAudioFileDir;

    public MultiAudioPlayerHelper(Context context) {
        super();
        // The directory is resolved once here, so every later path lookup shares it.
        mAudioFileDir = FileUtil.getAudioFileDir(context).getAbsolutePath();
    }

    /**
     * 根据文件id拼接录音文件的文件路径
     *
     * @param dentryId
     * @return
     */
    public String getAudioFilePath(String dentryId) {
        // Example: a directory "<dir>" and id "abc" give "<dir>/abc.amr".
        String voiceFilePath = mAudioFileDir + File.separator;
        return voiceFilePath + dentryId + ".amr";
    }

    /**
     * 判断本地录音文件是否存在,true存在,false不存
     *
     * @param dentryId dentryId
     * @return
     */
    public boolean isAudioExists(String dentryId) {
        return exists(getAudioFilePath(dentryId));
    }

    public static final boolean exists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 清理播放请
     */
    public void clear() {
        mPlayingPath = null;
        // State is reset before stopping, so if the player's stop callback fires afterwards the
        // listener receives INVALID_POSITION rather than the old row.
        mPlayingPosition = INVALID_POSITION;
        AudioRecordPlayer.INSTANCE.stop();
    }

    /**
     * 播放或者停止
     */
    public boolean playOrStop(Context pContext, String dentryId, int position) {
        String path = getAudioFilePath(dentryId);
        boolean result = false;
        // An empty id still builds a path ending in ".amr", so it is rejected explicitly; a
        // missing file shows a toast and returns false.
        if (TextUtils.isEmpty(dentryId) || !(new File(path).exists())) {
            Toast.makeText(pContext, R.string.trans_library_audio_recore_file_not_exist, Toast.LENGTH_SHORT).show();
            return result;
        }

        // Compared with the dentry id because play() stores the id, not the path; stopping returns
        // false, and only a new start returns true.
        if (dentryId.equalsIgnoreCase(mPlayingPath)) {
            //停止播放
            stopPlay();
        } else {
            // The player is a singleton, so the current sound is stopped first; the new state is
            // only written once onPlayerStart fires.
            stopPlay();
            play(pContext, path, dentryId, position);
            result = true;
        }

        return result;
    }

    //开始播放
    private void play(Context pContext, String pPlayingPath, final String dentryId, final int position) {

        AudioRecordPlayerConfig mConfig = new AudioRecordPlayerConfig.Builder().setAudioRecordPlayerCallback(new PlayerCallBack() {
            @Override
            public void onPlayerStart() {
                // State changes only on a real start, so isPlaying() stays false while the player
                // is still preparing.
                mPlayingPath = dentryId;
                mPlayingPosition = position;
                if (mPlayListener != null) {
                    mPlayListener.onStartPlay(mPlayingPosition);
                }
            }

            @Override
            public void onPlayerStop() {
                mPlayingPath = null;
                // The listener is called before the position is reset, so it still receives the
                // row that stopped.
                if (mPlayListener != null) {
                    mPlayListener.onStopPlay(mPlayingPosition);
                }
                mPlayingPosition = INVALID_POSITION;
            }

            @Override
            public void onPlayerPause() {

            }

            @Override
            public void onPlayerCompletion() {
                mPlayingPath = null;
                if (mPlayListener != null) {
                    mPlayListener.onCompletePlay(mPlayingPosition);
                }
                mPlayingPosition = INVALID_POSITION;
            }

            @Override
            public void onPlayModeChange() {

            }
        }).build();

        AudioRecordPlayer.INSTANCE.playVoice(pContext, pPlayingPath, mConfig);
    }

    /**
     * 播放或者停止
     */
    public boolean playOrStopAudio(Context pContext, String pPlayingPath, int position) {
        boolean result = false;
        if (TextUtils.isEmpty(pPlayingPath) || !(new File(pPlayingPath).exists())) {
            Toast.makeText(pContext, R.string.trans_library_audio_recore_file_not_exist, Toast.LENGTH_SHORT).show();
            return result;
        }

        // Compared with the full path because playAudio() stores the path itself.
        if (pPlayingPath.equalsIgnoreCase(mPlayingPath)) {
            //停止播放
            stopPlay();
        } else {
            stopPlay();
            playAudio(pContext, pPlayingPath, position);
            result = true;
        }

        return result;
    }

    //开始播放
    private void playAudio(Context pContext, final String pPlayingPath, final int position) {

        AudioRecordPlayerConfig mConfig = new AudioRecordPlayerConfig.Builder().setAudioRecordPlayerCallback(new PlayerCallBack() {
            @Override
            public void onPlayerStart() {
                // Unlike play(), the full path is stored as the key here.
                mPlayingPath = pPlayingPath;
                mPlayingPosition = position;
                if (mPlayListener != null) {
                    mPlayListener.onStartPlay(mPlayingPosition);
                }
            }

            @Override
            public void onPlayerStop() {
                mPlayingPath = null;
                if (mPlayListener != null) {
                    mPlayListener.onStopPlay(mPlayingPosition);
                }
                mPlayingPosition = INVALID_POSITION;
            }

            @Override
            public void onPlayerPause() {

            }

            @Override
            public void onPlayerCompletion() {
                mPlayingPath = null;
                if (mPlayListener != null) {
                    mPlayListener.onCompletePlay(mPlayingPosition);
                }
                mPlayingPosition = INVALID_POSITION;
            }

            @Override
            public void onPlayModeChange() {

            }
        }).build();

        AudioRecordPlayer.INSTANCE.playVoice(pContext, pPlayingPath, mConfig);
    }

    /**
     * 播放视频前停止正在播放的语音
     */
    public void playOrStopVideo(Context pContext, String pPlayingPath, int position) {
        // Only halts any voice playback so that a video can start; no new playback begins here.
        stopPlay();
    }

    public void setPlayListener(PlayListener pPlayListener) {
        this.mPlayListener = pPlayListener;
    }

    /**
     * 判断该路径是否在播放
     */
    public boolean isPlaying(String path) {
        // With no key recorded, no path counts as playing.
        if (mPlayingPath == null) {
            return false;
        }

        return mPlayingPath.equalsIgnoreCase(path);
    }

    /**
     * 是否有文件正在播放
     * @return 正在播放返回true,其餘返回false
     */
    public boolean isPlaying() {
        // Treats both null and "" as idle, covering the values written by the callbacks and by
        // stopPlay().
        return !TextUtils.isEmpty(mPlayingPath);
    }

    //停止播放
    public void stopPlay() {

        AudioRecordPlayer.INSTANCE.stop();
        // Sets "" instead of null and leaves mPlayingPosition alone; the player's stop callback is
        // what resets the position.
        mPlayingPath = "";
    }

    //播放启动监听器
    public interface PlayListener {

        /**
         * pm is the list position passed to play, or INVALID_POSITION.
         */
        void onStartPlay(int pm);

        void onStopPlay(int pm);

        void onCompletePlay(int pm);
    }


}
