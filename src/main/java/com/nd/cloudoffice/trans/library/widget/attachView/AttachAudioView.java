package com.nd.cloudoffice.trans.library.widget.attachView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.cloudoffice.trans.library.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.MultiAudioPlayerHelper;
import com.nd.cloudoffice.trans.library.utils.MultiDownloadHelper;
import com.nd.sdp.android.common.res.widget.NdLoading;

public class AttachAudioView extends SquareRelativeLayout implements AttachViewFactory.AttachView, View.OnClickListener {
    private TextView mTvDuration;
    private ImageView mIvContent;
    private ImageButton mIbDelete;
    private MultiMediaAttachInfo mAttachInfo;
    private AttachViewFactory.AttachViewConfig mAttachViewConfig;
    private AttachViewFactory.onAttachActionListener mAttachActionListener;
    private CirculateBackgroundView mAnimationCbv;//播放动画
    private MultiAudioPlayerHelper mAudioPlayerHelper;
    private MultiDownloadHelper mMultiDownloadHelper;
    private NdLoading mNdLoading;
    /**
     * URL of the last completed download, checked by mCommand to decide whether to start playback.
     */
    private String mToPlayAudioUri;
    /**
     * True from download start until completion or error, so repeated taps do not start a second
     * download.
     */
    private boolean mIsDownLoading;
    private Context mContext;


    /**
     * Runs after the loading indicator finishes a successful download: it restores the background
     * and icon, then plays the audio if the downloaded URL matches this tile.
     */
    private NdLoading.AnimEndCommand mCommand = new NdLoading.AnimEndCommand() {
        @Override
        public void execute() {
            setBackgroundResource(R.color.trans_library_color_38adff);
            mIvContent.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(mToPlayAudioUri)) {
                mIvContent.setVisibility(View.VISIBLE);
            } else {
                // The match is checked again here because setData may have rebound this tile to
                // another attachment while the download ran.
                if (mToPlayAudioUri.contains(mAttachInfo.getUri().replace("dentryId://", ""))) {
                    if (!mAudioPlayerHelper.playOrStop(getContext(), mAttachInfo.getUri().replace("dentryId://", ""), 0)) {
                        mIvContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIvContent.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public AttachAudioView(Context context) {
        this(context, null);
    }

    public AttachAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trans_library_view_attch_audio, this);
        setBackgroundResource(R.color.trans_library_color_38adff);
        mTvDuration = (TextView) findViewById(R.id.tvDuration);
        mIvContent = (ImageView) findViewById(R.id.ivContent);
        mIbDelete = (ImageButton) findViewById(R.id.ibDelete);
        mNdLoading = (NdLoading) findViewById(R.id.ndLoading);

        mAnimationCbv = (CirculateBackgroundView) findViewById(R.id.cbv_animation);
        mAnimationCbv.setAnimationObserver(new CirculateBackgroundView.IAnimationObserver() {
            @Override
            public void onAnimationEnd() {
                // When the playback animation ends, the icon returns and the text resets from the
                // countdown to the full duration.
                mAnimationCbv.setVisibility(View.GONE);
                mIvContent.setVisibility(View.VISIBLE);
                setDuration();
            }


            @Override
            public void onTimeDes(int remainTimeInSec) {
                // A remaining time of 7 is shown as 7".
                mTvDuration.setText(remainTimeInSec + "\"");
            }
        });
        mAnimationCbv.setOnAnimationClickListener(new CirculateBackgroundView.IOnAnimationClickListener() {
            @Override
            public boolean onClick(CirculateBackgroundView circulateBackgroundView) {
                // Tapping the running animation stops the shared AudioRecordPlayer instead of
                // starting anything.
                AudioRecordPlayer.INSTANCE.stop();
                return true;
            }
        });
        mAnimationCbv.setSpeed(11);
        setOnClickListener(this);
        mIbDelete.setOnClickListener(this);
    }

    private void setDuration() {
        // Converts milliseconds to whole seconds and clamps negative values to zero: 4500 gives 4,
        // and -1500 gives -1, which is clamped to 0.
        long duration = Math.max(mAttachInfo.duration / 1000, 0);
        mTvDuration.setText(duration + "\"");
    }

    @Override
    public void setData(MultiMediaAttachInfo attachInfo, AttachViewFactory.AttachViewConfig attachViewConfig) {
        // Null inputs are ignored and the previous binding stays.
        if (attachInfo == null || attachViewConfig == null) return;
        this.mAttachInfo = attachInfo;
        this.mAttachViewConfig = attachViewConfig;
        if (this.mAttachViewConfig.isEditMode) {
            mIbDelete.setVisibility(View.VISIBLE);
        } else {
            mIbDelete.setVisibility(View.GONE);
            // In view mode the tile is reset, because a recycled tile may still carry the playback
            // or download state of its last attachment.
            dealWithHistory();
        }
        setDuration();


    }

    private void dealWithHistory() {
        mIsDownLoading = false;
        mIvContent.setVisibility(View.VISIBLE);
        setBackgroundResource(R.color.trans_library_color_38adff);
        mIvContent.setImageResource(R.drawable.trans_library_icon_voice);
        // A visible animation means audio is playing, so the shared player is stopped and the
        // animation cleared.
        if (mAnimationCbv.getVisibility() == View.VISIBLE) {
            AudioRecordPlayer.INSTANCE.stop();
            mAnimationCbv.setVisibility(View.GONE);
            mAnimationCbv.endAnimation();
        }
        if (mNdLoading.getVisibility() == View.VISIBLE) {
            // Finishing with failure and no end command hides the loader without triggering
            // playback.
            mNdLoading.finishLoading(false, null);
        }
    }

    @Override
    public void setAttachActionListener(AttachViewFactory.onAttachActionListener onAttachDeleteListener) {
        this.mAttachActionListener = onAttachDeleteListener;
    }

    @Override
    public void onClick(View v) {
        // A tap on the delete button only goes to the listener; with no listener nothing happens.
        if (v.getId() == R.id.ibDelete) { //delete Event
            if (mAttachActionListener != null) {
                mAttachActionListener.onAttachDelete(mAttachInfo);
            }
        } else if (v.equals(this)) {  //容器 触发点击事件
            // The listener can take over a tap by returning true; otherwise the tile's own
            // playback behaviour runs.
            if (mAttachActionListener == null || !mAttachActionListener.onAttachItemClick(this, mAttachInfo)) {
                onAttachItemClick();
            }
        }
    }

    @Override
    public void onAttachItemClick() {
        // A visible animation means this tile is playing, so a second tap acts as stop.
        if (mAnimationCbv.getVisibility() == View.VISIBLE) {
            AudioRecordPlayer.INSTANCE.stop();
        } else {
            // Both helpers are created only once; the audio directory is used by the download
            // helper.
            String audioDir = FileUtil.getAudioFileDir(getContext()).getAbsolutePath();
            initAudioPlayerHelper(audioDir);
            initDownloadHelper(audioDir);

            // For a local file, the scheme is stripped and the remaining path is played directly.
            if (mAttachInfo.getUri().startsWith("file://")) {
                mAudioPlayerHelper.playOrStopAudio(getContext(), mAttachInfo.getUri().replace("file://", ""), 0);
            } else {
                String dentryId = mAttachInfo.getUri().replace("dentryId://", "");
                // The cache is looked up by the dentry id with its scheme removed.
                boolean isAudioExist = mAudioPlayerHelper.isAudioExists(dentryId);
                if (isAudioExist) {
                    mAudioPlayerHelper.playOrStop(getContext(), dentryId, 0);
                } else {
                    // Taps during a running download are ignored.
                    if (!mIsDownLoading)
                        mMultiDownloadHelper.download(dentryId, getContext(), 0);
                }
            }
        }


    }

    private void initAudioPlayerHelper(String audioDir) {
        if (mAudioPlayerHelper == null) {
            mAudioPlayerHelper = new MultiAudioPlayerHelper(getContext());
            mAudioPlayerHelper.setPlayListener(new MultiAudioPlayerHelper.PlayListener() {
                @Override
                public void onStartPlay(int position) {
                    mAnimationCbv.setVisibility(VISIBLE);
                    mIvContent.setVisibility(GONE);
                    // The duration is cut to whole seconds and then scaled back to milliseconds,
                    // so 4500 ms animates for 4000 ms. The int cast applies before the
                    // multiplication.
                    long duration = Math.max(mAttachInfo.duration / 1000, 0);
                    mAnimationCbv.startAnimation((int) duration * 1000);
                }

                @Override
                public void onStopPlay(int position) {
                    // Stopping and completing both hide and end the animation.
                    mAnimationCbv.setVisibility(GONE);
                    mAnimationCbv.endAnimation();
                }

                @Override
                public void onCompletePlay(int position) {
                    mAnimationCbv.setVisibility(GONE);
                    mAnimationCbv.endAnimation();
                }
            });
        }

    }

    private void initDownloadHelper(String audioDir) {
        if (mMultiDownloadHelper == null) {
            mMultiDownloadHelper = new MultiDownloadHelper(audioDir);
            mMultiDownloadHelper.setDownloadingListener(new MultiDownloadHelper.IDownloadingListener() {
                @Override
                public void onProgress(int position, String url, int progress, long total) {
                    // The download helper may report any URL, so each callback first checks that
                    // the URL belongs to this tile.
                    if (isTargetDownloadUrl(url)) {
                        mNdLoading.updateProgress(progress, total);
                    }
                }

                @Override
                public void onError(int position, String url) {
                    if (isTargetDownloadUrl(url)) {
                        mNdLoading.finishLoading(false, null);
                        mIsDownLoading = false;
                        mIvContent.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onStart(int position, String url) {
                    if (isTargetDownloadUrl(url)) {
                        // INVISIBLE rather than GONE keeps the icon's space while the loader
                        // shows.
                        mIvContent.setVisibility(INVISIBLE);
                        mNdLoading.startLoading();
                        mIsDownLoading = true;
                    }
                }

                @Override
                public void onComplete(int position, String url) {
                    if (isTargetDownloadUrl(url)) {
                        // Kept for mCommand, which runs once the loader's success animation ends.
                        mToPlayAudioUri = url;
                        mNdLoading.finishLoading(true, mCommand);
                        mIsDownLoading = false;
                    }
                }
            });
        }

    }

    private boolean isTargetDownloadUrl(String url) {
        // Uses a substring match of the dentry id against the URL; a null or empty URL never
        // matches.
        return !TextUtils.isEmpty(url) && url.contains(mAttachInfo.getUri().replace("dentryId://", ""));
    }
}
