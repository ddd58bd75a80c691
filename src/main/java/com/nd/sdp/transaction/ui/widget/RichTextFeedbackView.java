/*
 * Implements a feedback editor view that holds free text plus at most one audio clip, one video
 * and a list of images, and shows the attachments in two grids. Callers fill it through bindData,
 * and capture starts from the three buttons via onClick. Camera and video results come back to the
 * host activity and must be forwarded to getActivityResult, which processes them asynchronously
 * and adds them to the shared attachment fields. After every text, attachment or binding change,
 * checkContent recomputes whether anything is present and reports it, together with position, to
 * the registered OnRichTextListener. In read-only mode the audio/video grid is hidden and its
 * items are merged at the front of the image grid.
 */
package com.nd.sdp.transaction.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.sdp.common.photoviewpager.PhotoViewOptions;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerManager;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;
import com.nd.android.social.audiorecorder.bean.AudioInfo;
import com.nd.android.social.audiorecorder.view.AudioRecordDialog;
import com.nd.android.social.mediaRecorder.MediaRecorderFactory;
import com.nd.android.social.mediaRecorder.internal.RecorderOption;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.utils.PhotoRoateUtil;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.cloudoffice.trans.library.widget.RichTextFeedback.MultiMediaAdapter;
import com.nd.cloudoffice.trans.library.widget.attachView.AttachViewFactory;
import com.nd.sdp.transaction.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.ImageUtil;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.smartcan.commons.util.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;


/**
 * Acts as its own click, text-change and focus listener, so the button, text and focus callbacks
 * below all land in this one object.
 */
public class RichTextFeedbackView extends FrameLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private static final String TAG = "RichTextFeedbackView";
    private EditText mEdText;
    private GridView mAudioVideoGv;
    private View mContentLayout;
    /**
     * Never null: it is created here, and bindData clears and refills it instead of replacing it.
     */
    private List<ImageInfo> mImageInfos = new ArrayList<>();//上传图片
    private TextView mLimitTv;
    private TextView mLabelTv;
    private View mBtnContainer;
    private View mTakeVideoBtn;
    private View mTakePhotoBtn;
    private View mTakeAudioBtn;
    private VideoInfo mVideoInfo;//上传视频
    private com.nd.sdp.transaction.sdk.bean.AudioInfo mAudioInfo; //上传语音
    private AudioRecordDialog mRecordDialog;
    private MultiMediaAdapter mAdapter;
    private MultiMediaAdapter mImageAdapter;
    private GridView mImageGv;
    /**
     * Read by notifyAttachAVDataChange, notifyAttachPicDataChange, onFocusChange and
     * viewPictureOrVideo, so it must be set before those run, as bindData does.
     */
    private boolean mIsCanEdit = true;// 是否可编辑状态
    /**
     * These request codes are the values getActivityResult compares against, so the host must pass
     * its onActivityResult arguments through unchanged.
     */
    private static final int REQUEST_CODE_GET_VIDEO_INFO = 201;
    private static final int REQUEST_CODE_GET_IMAGE_INFO = 202;
    private OnRichTextListener onRichTextListener;
    private static final int REQUEST_PHOTO = 444;

    /**
     * Holds the trimmed text as of the last checkContent call, not necessarily the raw EditText
     * contents.
     */
    private String mTextContent = "";
    /**
     * Index echoed back in the listener callbacks that take a position, so a host with several of
     * these views can tell which one changed.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Callbacks fired by the view; all except onTextChange carry the position value last set
     * through setPosition.
     */
    public interface OnRichTextListener {

        void onTextChange(String text);

        void onAddFile(int position);

        void onDeleteFile(int position);

        void onContentChangeListener(boolean isChange, int position);

        void onFocusChange(View view, boolean hasFocus, int position);
    }

    public RichTextFeedbackView(Context context) {
        this(context, null);
    }

    public RichTextFeedbackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflates the layout into this frame, reads the five optional attributes, wires up the child
     * views, and registers this object as listener for the three buttons and the text field.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.transaction_view_rich_text_feedback, this);
        TypedArray type = context.obtainStyledAttributes(attrs,
                R.styleable.transaction_richTextFeedbackView);
        String label = "";
        String hint = "";
        // Each button defaults to visible when the attribute set is absent or omits its flag.
        boolean video = true;
        boolean audio = true;
        boolean photo = true;
        if (type != null) {
            // attribute indices: label, hint, video, audio, photo
            label = type.getString(0);
            hint = type.getString(1);
            video = type.getBoolean(2, true);
            audio = type.getBoolean(3, true);
            photo = type.getBoolean(4, true);
            // Recycled once read, because the TypedArray must not be touched after recycle.
            type.recycle();
        }
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLabelTv = (TextView) findViewById(R.id.tv_abnormal_label);
        mContentLayout = findViewById(R.id.content_layout);
        mEdText = (EditText) findViewById(R.id.et_text);
        mLimitTv = (TextView) findViewById(R.id.tv_limit);
        mAudioVideoGv = (GridView) findViewById(R.id.gv_audio_video);
        mImageGv = (GridView) findViewById(R.id.gv_image);
        mBtnContainer = findViewById(R.id.btn_container);
        mTakeVideoBtn = findViewById(R.id.iv_video);
        mTakePhotoBtn = findViewById(R.id.iv_photo);
        mTakeAudioBtn = findViewById(R.id.iv_audio);
        mTakeVideoBtn.setVisibility(video ? VISIBLE : GONE);
        mTakePhotoBtn.setVisibility(photo ? VISIBLE : GONE);
        mTakeAudioBtn.setVisibility(audio ? VISIBLE : GONE);
        // An empty or missing label or hint keeps whatever the layout already defines.
        if (!TextUtils.isEmpty(label)) {
            mLabelTv.setText(label);
        }
        if (!TextUtils.isEmpty(hint)) {
            mEdText.setHint(hint);
        }
        mTakeAudioBtn.setOnClickListener(this);
        mTakeVideoBtn.setOnClickListener(this);
        mTakePhotoBtn.setOnClickListener(this);
        mEdText.addTextChangedListener(this);
        mEdText.setOnFocusChangeListener(this);
    }

    public void setOnRichTextListener(OnRichTextListener chatRichTextListener) {
        this.onRichTextListener = chatRichTextListener;
    }

    /**
     * Replaces the whole state of the view. The image list is copied into the existing list, so
     * later changes to the caller's list do not affect this view. The edit flag is stored before
     * the grids refresh because both refresh methods branch on it. In read-only mode the frame
     * turns transparent, the counter and buttons are hidden, and the label is forced to a fixed
     * string, overriding titleLabel.
     */
    public void bindData(String titleLabel, String text, List<ImageInfo> imageInfos,
                         VideoInfo videoInfo, com.nd.sdp.transaction.sdk.bean.AudioInfo audioInfo, boolean isCanEdit) {
        mImageInfos.clear();
        if (imageInfos != null) {
            mImageInfos.addAll(imageInfos);
        }
        mTextContent = text;
        this.mVideoInfo = videoInfo;
        this.mAudioInfo = audioInfo;
        this.mIsCanEdit = isCanEdit;
        if (!TextUtils.isEmpty(titleLabel)) {
            mLabelTv.setText(titleLabel);
        }
        if (!isCanEdit) {
            mContentLayout.setBackgroundResource(R.drawable.transaction_transparent);
            mLimitTv.setVisibility(GONE);
            mTakeVideoBtn.setVisibility(GONE);
            mTakePhotoBtn.setVisibility(GONE);
            mTakeAudioBtn.setVisibility(GONE);
            mLabelTv.setText(R.string.transaction_feedback_content);
            mEdText.setMinLines(0);
        } else {
            mContentLayout.setBackgroundResource(R.drawable.transaction_edittext_bg);
            mLimitTv.setVisibility(VISIBLE);
            mTakeVideoBtn.setVisibility(VISIBLE);
            mTakePhotoBtn.setVisibility(VISIBLE);
            mTakeAudioBtn.setVisibility(VISIBLE);
            mEdText.setMinLines(5);
        }
        mEdText.setVisibility(VISIBLE);
        mEdText.setEnabled(isCanEdit);
        mEdText.setFocusable(isCanEdit);
        // Read-only with no text hides the text field entirely; edit mode with no text clears it
        // so stale text from a previous binding does not remain.
        if (TextUtils.isEmpty(text)) {
            if (!isCanEdit) {
                mEdText.setVisibility(GONE);
            } else {
                mEdText.setText("");
            }
        } else {
            // setText runs afterTextChanged synchronously, so the listener's onTextChange fires
            // and mTextContent is reassigned to the trimmed text before the lines below run.
            mEdText.setText(text);
        }
        // Only an editable view takes focus and puts the cursor after the last character.
        if (isCanEdit) {
            mEdText.setFocusableInTouchMode(true);
            mEdText.requestFocus();
            mEdText.setSelection(mEdText.getText().length());
        }
        notifyAttachAVDataChange();
        notifyAttachPicDataChange();
        checkContent();
    }

    /**
     * Appends to the current trimmed text rather than replacing it; for example, current text
     * "abc" plus "de" gives "abcde". The setText call re-enters afterTextChanged, which trims
     * mTextContent again before the selection is set.
     */
    public void bindData(String text) {
        mTextContent = mTextContent + text;
        mEdText.setText(mTextContent);
        mEdText.setSelection(mTextContent.length());
        notifyAttachAVDataChange();
        notifyAttachPicDataChange();
        checkContent();
    }

    private void setGridViewVisiable(List<ImageInfo> imageInfos,
                                     VideoInfo videoInfo,
                                     com.nd.sdp.transaction.sdk.bean.AudioInfo audioInfo) {
        if ((videoInfo == null || TextUtils.isEmpty(videoInfo.getDentryId())) && (audioInfo == null || TextUtils.isEmpty(audioInfo.getDentryId()))) {
            mAudioVideoGv.setVisibility(GONE);
        } else {
            mAudioVideoGv.setVisibility(VISIBLE);
        }
        if (imageInfos == null || imageInfos.isEmpty()) {
            mImageGv.setVisibility(GONE);
        } else {
            mImageGv.setVisibility(VISIBLE);
        }
    }

    public void setEditHint(@StringRes int resId) {
        if (mEdText != null) {
            mEdText.setHint(resId);
        }
    }

    /**
     * Reports true unless the text is empty after trimming, the image list is empty, and each of
     * audio and video is either absent or has neither a dentry id nor an existing local file. For
     * example, a video whose local file was deleted and that has no dentry id counts as empty.
     * Nothing is computed for the listener when none is registered, but mTextContent is still
     * updated.
     */
    private void checkContent() {
        mTextContent = mEdText.getText().toString().trim();
        if (onRichTextListener != null) {
            if (TextUtils.isEmpty(mTextContent) && (mImageInfos == null || mImageInfos.size() <= 0)
                    && (mVideoInfo == null || ((TextUtils.isEmpty(mVideoInfo.getDentryId())) && (TextUtils.isEmpty(mVideoInfo.getLocalPath()) || !FileUtil.isFileExists(mVideoInfo.getLocalPath()))))
                    && (mAudioInfo == null || ((TextUtils.isEmpty(mAudioInfo.getDentryId())) && (TextUtils.isEmpty(mAudioInfo.getLocalPath()) || !FileUtil.isFileExists(mAudioInfo.getLocalPath()))))) {
                onRichTextListener.onContentChangeListener(false, position);
            } else {
                onRichTextListener.onContentChangeListener(true, position);
            }
        }
    }

    /**
     * Static form of the same emptiness test as checkContent, returning true when any content is
     * present. It relies on getTextContent, so its text check reflects the trimmed text from the
     * last checkContent call. A null view yields false.
     */
    public static boolean haveContent(RichTextFeedbackView richView) {
        return richView != null && (!TextUtils.isEmpty(richView.getTextContent())
                || (richView.getImageInfos() != null && richView.getImageInfos().size() > 0)
                || (richView.getVideoInfo() != null && ((!TextUtils.isEmpty(richView.getVideoInfo().getDentryId()))
                || (!TextUtils.isEmpty(richView.getVideoInfo().getLocalPath()) && FileUtil.isFileExists(richView.getVideoInfo().getLocalPath()))))
                || (richView.getAudioInfo() != null && (!TextUtils.isEmpty(richView.getAudioInfo().getDentryId())
                || (!TextUtils.isEmpty(richView.getAudioInfo().getLocalPath())) && FileUtil.isFileExists(richView.getAudioInfo().getLocalPath()))));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Unwraps the context to find the hosting activity. If none is found, clicks do nothing,
        // because both the dialogs and the capture screens need an activity.
        final Activity mActivity = getActivity(getContext());
        if (mActivity == null)
            return;
        if (id == R.id.iv_video) {
            // A video is already attached, so the user confirms before a new recording replaces
            // it; cancelling leaves the current video in place.
            if (mVideoInfo != null) {
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity(getContext()))
                        .content(R.string.transaction_feedback_confim_to_replace_video)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                onTakeVideoClick(mActivity);
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialog.show();
            } else {
                onTakeVideoClick(mActivity);
            }
        } else if (id == R.id.iv_photo) {
            // Photos need no confirmation because images are added to a list; the nine-image limit
            // is checked inside onTakePhotoClick.
            onTakePhotoClick(mActivity);
        } else if (id == R.id.iv_audio) {
            // Same confirmation flow as for video, since only one audio clip is kept.
            if (mAudioInfo != null) {
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity(getContext()))
                        .content(R.string.transaction_feedback_confim_to_replace_audio)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                performClickVoice(mActivity);
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialog.show();
            } else {
                performClickVoice(mActivity);
            }
        }
    }

    /**
     * Returns the live internal list, so callers that change it bypass checkContent and the grid
     * refresh.
     */
    public List<ImageInfo> getImageInfos() {
        return mImageInfos;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public com.nd.sdp.transaction.sdk.bean.AudioInfo getAudioInfo() {
        return mAudioInfo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Updates the counter with the raw length, including spaces, passes the untrimmed text to the
     * listener, and then re-evaluates whether any content is present.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mLimitTv.setText(String.format(getContext().getString(R.string.transaction_init_limit1), s.length()));
        if (onRichTextListener != null) {
            onRichTextListener.onTextChange(s.toString());
        }
        checkContent();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focus background only changes in edit mode, so the transparent background that
        // bindData sets for read-only mode stays.
        if (mIsCanEdit) {
            mContentLayout.setBackgroundResource(hasFocus ? R.drawable.transaction_edittext_focused_bg : R.drawable.transaction_edittext_nor_bg);
        }
        if (onRichTextListener != null) {
            onRichTextListener.onFocusChange(v, hasFocus, position);
        }
    }

    /**
     * Receives the recorder's result. A non-null clip reuses or creates the audio holder, points
     * it at the new local file and clears its dentry id so it is treated as a new local upload. A
     * null result removes the audio. Both paths re-run checkContent before the audio/video grid
     * refreshes.
     */
    private AudioRecordDialog.IOnRecordDialogResultListener mOnRecordDialogResult = new AudioRecordDialog.IOnRecordDialogResultListener() {
        @Override
        public void onRecordDialogResult(AudioInfo audioInfo) {
            if (audioInfo != null) {
                if (mAudioInfo == null) {
                    mAudioInfo = new com.nd.sdp.transaction.sdk.bean.AudioInfo();
                }
                mAudioInfo.setLocalPath(audioInfo.getUri());
                mAudioInfo.setDuration(audioInfo.getDuration());
                mAudioInfo.setDentryId("");
                if (onRichTextListener != null) {
                    onRichTextListener.onAddFile(position);
                }
                checkContent();
            } else {
                mAudioInfo = null;
                checkContent();
            }
            notifyAttachAVDataChange();
        }
    };

    /**
     * The dialog is created once and reused, keeping a single listener and the 180
     * maximum-duration setting across later recordings.
     */
    public void performClickVoice(Activity mActivity) {
        if (mRecordDialog == null) {
            mRecordDialog = new AudioRecordDialog(mActivity);
            mRecordDialog.setOnRecordDialogResultListener(mOnRecordDialogResult);
            mRecordDialog.setMaxAudioDuration(180);
        }
        mRecordDialog.show(null);
    }

    /**
     * Recorder result kept between getActivityResult and its async callback; it is not cleared
     * after use, so it persists across later results.
     */
    private com.nd.android.social.mediaRecorder.bean.VideoInfo videoInfo;

    private void getAudioRecordDuration(String localPath, com.nd.sdp.transaction.sdk.bean.AudioInfo audioInfo) {
        if (!TextUtils.isEmpty(localPath)) {
            try {
                File file = new File(localPath);
                long duration_temp = FileUtil.getAmrDuration(file);
                if (audioInfo != null) {
                    audioInfo.setDuration(duration_temp);
                }
            } catch (Exception e) {
                Log.d(TAG, "localPath isFileExists: ", e);
            }
        }
    }

    /**
     * Asks for storage permission first. Only when it is granted does it open the recorder with
     * the 480 and 360 size values and a duration range of 3 to 60. The result goes to the host
     * activity under REQUEST_CODE_GET_VIDEO_INFO.
     */
    private void onTakeVideoClick(final Activity activity) {
        RxPermissions.getInstance(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    RecorderOption recorderOption = new RecorderOption(480, 360);
                    recorderOption.setMaxVideoDuration(60);
                    recorderOption.setMinVideoDuration(3);
                    MediaRecorderFactory.toRecordVideoActivity(activity, recorderOption, REQUEST_CODE_GET_VIDEO_INFO);
                } else {
                    Toast.makeText(activity, R.string.transaction_picker_no_external_storage_permission, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "onTakeVideoClick: ", throwable);
            }
        });
    }

    /**
     * Ignores any result other than RESULT_OK. The background step emits either a compressed video
     * thumbnail path or the rotation-corrected path of the photo written to strImgPath, and
     * nothing if neither applies. onNext then updates the matching attachment by request code and
     * finally calls checkContent.
     */
    public void getActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GET_VIDEO_INFO && data != null) {
                videoInfo = (com.nd.android.social.mediaRecorder.bean.VideoInfo) data
                        .getSerializableExtra("video_info");
            }
            RxUtil.doAsync(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The image request code is excluded so a captured photo is not mistaken for a
                    // video when a recorder result is still held in videoInfo.
                    if (videoInfo != null && requestCode != REQUEST_CODE_GET_IMAGE_INFO) {
                        String stringImgPath = ImageUtil.compress(videoInfo
                                .getVideoThumbImgPath());
                        subscriber.onNext(stringImgPath);
                    } else if (FileUtil.isFileExists(strImgPath)) {
                        String stringPhotoPath = PhotoRoateUtil.amendRotatePhoto(strImgPath, getContext().getApplicationContext());
                        subscriber.onNext(stringPhotoPath);
                    }
                }
            }, new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "getActivityResult: ", e);
                    // Any failure in the background step ends in a single toast; no attachment is
                    // changed.
                    Toast.makeText(getContext(), R.string.transaction_save_fail_try_again, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String nextString) {
                    if (requestCode == REQUEST_CODE_GET_VIDEO_INFO) {
                        if (mVideoInfo == null) {
                            mVideoInfo = new VideoInfo();
                        }
                        // Clearing the dentry id marks the video as a new local file. The
                        // thumbnail field is given a local path here, which mergeAVList recognises
                        // by checking whether that file exists.
                        mVideoInfo.setDentryId("");
                        mVideoInfo.setDuration(videoInfo.getVideoDuration());
                        mVideoInfo.setThumbnailDentryId(ImageUtil.compress(videoInfo.getVideoThumbImgPath()));
                        mVideoInfo.setLocalPath(videoInfo.getVideoFilePath());
                        if (onRichTextListener != null) {
                            onRichTextListener.onAddFile(position);
                        }
                        notifyAttachAVDataChange();
                    } else if (requestCode == REQUEST_CODE_GET_IMAGE_INFO) {
                        // The captured photo becomes a new image entry flagged for compression and
                        // pointing at the emitted rotation-corrected path.
                        imageInfo = new ImageInfo();
                        imageInfo.setZip(true);
                        imageInfo.setLocalPath(nextString);
                        mImageInfos.add(imageInfo);
                        if (onRichTextListener != null) {
                            onRichTextListener.onAddFile(position);
                        }
                        if (mImageInfos.isEmpty()) {
                            mImageGv.setVisibility(GONE);
                        } else {
                            notifyAttachPicDataChange();
                        }
                    } else if (requestCode == REQUEST_PHOTO) {
                        // REQUEST_PHOTO expects a ready ImageInfo parcel in the result intent, and
                        // nothing is added when the intent is null.
                        if (data != null) {
                            photosInfo = (ImageInfo) data.getParcelableExtra("ImageInfo");
                            mImageInfos.add(photosInfo);
                            if (onRichTextListener != null) {
                                onRichTextListener.onAddFile(position);
                            }
                            if (mImageInfos.isEmpty()) {
                                mImageGv.setVisibility(GONE);
                            } else {
                                notifyAttachPicDataChange();
                            }
                        }
                    }
                    checkContent();
                }
            });
        }
    }

    /**
     * imageInfo and photosInfo only carry the most recently added image; strImgPath is the target
     * file of the pending camera capture.
     */
    private ImageInfo imageInfo;
    private ImageInfo photosInfo;
    private String strImgPath;

    // attach types: 0 picture, 1 audio, 2 video
    private AttachViewFactory.onAttachActionListener mAttachActionListener = new AttachViewFactory.onAttachActionListener() {
        // Hides the keyboard before acting. Pictures and videos open the viewer and return true.
        // Audio items and unknown types return false, leaving the click unhandled here.
        @Override
        public boolean onAttachItemClick(View view, MultiMediaAttachInfo attachInfo) {
            boolean result = false;
            if (attachInfo != null && view != null) {
                hideSoftInput();
                switch (attachInfo.attachType) {
                    case 1:
                        break;
                    case 2:
                        viewPictureOrVideo(attachInfo, 2);
                        result = true;
                        break;
                    case 0:
                        viewPictureOrVideo(attachInfo, 0);
                        result = true;
                        break;
                }

            }
            return result;
        }

        @Override
        public void onAttachDelete(MultiMediaAttachInfo attachInfo) {
            if (attachInfo.attachType == 1) {
                mAudioInfo = null;
            } else if (attachInfo.attachType == 2) {
                mVideoInfo = null;
            } else if (attachInfo.attachType == 0) {
                deleteImg(attachInfo);
            }
            notifyAttachAVDataChange();
            notifyAttachPicDataChange();
            if (onRichTextListener != null) {
                onRichTextListener.onDeleteFile(position);
            }
            checkContent();
        }
    };

    /**
     * Finds the image whose URI, built the same way as in mergePicList, equals the deleted item's
     * URI. It returns right after the removal, so only the first match goes and the loop does not
     * continue over the changed list.
     */
    private void deleteImg(MultiMediaAttachInfo attachInfo) {
        if (mImageInfos != null && !mImageInfos.isEmpty() && attachInfo != null && !TextUtils.isEmpty(attachInfo.getUri())) {
            for (ImageInfo mImageInfo : mImageInfos) {
                if (attachInfo.getUri().equals("file://" + mImageInfo.getLocalPath())
                        || attachInfo.getUri().equals("dentryId://" + mImageInfo.getDentryId())
                        || attachInfo.getUri().equals("dentryId://" + mImageInfo.getUrl())) {
                    mImageInfos.remove(mImageInfo);
                    return;
                }
            }
        }
    }

    /**
     * Builds the viewer list from the grid that was clicked, or from the single merged grid when
     * read-only. Audio items are skipped with continue, but their index still counts toward
     * select. For example, with audio and video in edit mode, clicking the video finds it at index
     * 1, and the decrement below turns that into viewer position 0.
     */
    private void viewPictureOrVideo(MultiMediaAttachInfo attachInfo, int ViewType) {
        ArrayList<MultiMediaAttachInfo> attachInfos;
        if (ViewType == 0 || !mIsCanEdit) {
            attachInfos = mImageAdapter.getAttachInfoList();
        } else {
            attachInfos = mAdapter.getAttachInfoList();
        }
        int select = 0;
        ArrayList<Info> infos = new ArrayList<>();
        if (attachInfos != null) {
            int size = attachInfos.size();
            for (int i = 0; i < size; i++) {
                MultiMediaAttachInfo attachInfo1 = attachInfos.get(i);
                switch (attachInfo1.attachType) {
                    case 2:
                        if (!TextUtils.isEmpty(attachInfo1.getUri()) && !TextUtils.isEmpty(attachInfo1.videoThumbUri)) {
                            String url = attachInfo1.getUri().startsWith("file://") ? attachInfo1.getUri() : attachInfo1.getVideoUri();
                            String thumbUrl = attachInfo1.videoThumbUri.startsWith("file://") ? attachInfo1.videoThumbUri : attachInfo1.getVideoImageOriginal();
                            infos.add(com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo.newBuilder()
                                    .videoUrl(url)
                                    .thumb(thumbUrl)
                                    .bigthumb(thumbUrl)
                                    .build());
                        }
                        break;
                    case 0:
                        if (!TextUtils.isEmpty(attachInfo1.getUri())) {
                            String previewUrl = attachInfo1.getUri().startsWith("file://") ? attachInfo1.getUri() : attachInfo1.getImageOriginal();
                            infos.add(PicInfo.newBuilder().previewUrl(previewUrl).origUrl(previewUrl).url(previewUrl).build());
                        }
                        break;
                    default:
                        continue;
                }
                // Reached only for picture and video items, because audio leaves the loop body
                // through continue before this check.
                if (attachInfo1.getUri().equals(attachInfo.getUri())) {
                    select = i;
                }
            }
        }
        // Audio sits first in the audio/video list and in the read-only merged list, so one step
        // is taken off. The edit-mode image grid holds no audio, so it gets no adjustment.
        if (mAudioInfo != null && ViewType == 2 && mIsCanEdit) {
            select --;
        } else if (!mIsCanEdit && mAudioInfo != null) {
            select --;
        }
        PhotoViewOptions options = new PhotoViewOptions.Builder()
                .defaultPosition(select)
                .build();
        PhotoViewPagerManager.startView(getActivity(getContext()), infos, options);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdText.getWindowToken(), 0);
    }

    /**
     * In edit mode this rebuilds the audio/video grid, hiding it when empty and creating its
     * adapter on first use. In read-only mode the audio/video items live in the image grid, so the
     * work is handed to notifyAttachPicDataChange.
     */
    private void notifyAttachAVDataChange() {
        if (mIsCanEdit) {
            ArrayList<MultiMediaAttachInfo> mediaAttachInfos = new ArrayList<>();
            mediaAttachInfos.addAll(mergeAVList());
            mAudioVideoGv.setVisibility(mediaAttachInfos.isEmpty() ? GONE : VISIBLE);
            if (mAdapter == null) {
                mAdapter = new MultiMediaAdapter(getActivity(getContext()), mAudioVideoGv, mIsCanEdit, mAttachActionListener);
                mAdapter.setUploadAttachInfos(mediaAttachInfos);
                mAudioVideoGv.setAdapter(mAdapter);
            } else {
                mAdapter.setUploadAttachInfos(mediaAttachInfos);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            notifyAttachPicDataChange();
        }
    }

    private void notifyAttachPicDataChange() {
        ArrayList<MultiMediaAttachInfo> mediaAttachInfos = new ArrayList<>();
        mediaAttachInfos.addAll(mergePicList());
        if (!mIsCanEdit) {
            // Read-only: audio and video go in front of the images in one grid, which is the order
            // that viewPictureOrVideo's index adjustment assumes.
            mediaAttachInfos.addAll(0, mergeAVList());
            mAudioVideoGv.setVisibility(GONE);
        }
        mImageGv.setVisibility(mediaAttachInfos.isEmpty() ? GONE : VISIBLE);
        if (mImageAdapter == null) {
            mImageAdapter = new MultiMediaAdapter(getActivity(getContext()), mImageGv, mIsCanEdit, mAttachActionListener);
            mImageAdapter.setUploadAttachInfos(mediaAttachInfos);
            mImageGv.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.setUploadAttachInfos(mediaAttachInfos);
            // The edit mode is passed again only to an existing adapter, because a newly built
            // adapter already received it in its constructor.
            mImageAdapter.setIsEditMode(mIsCanEdit);
            mImageAdapter.notifyDataSetChanged();
        }
    }


    private ArrayList<MultiMediaAttachInfo> mergePicList() {
        ArrayList<MultiMediaAttachInfo> dataList = new ArrayList<>(9);
        if (mImageInfos != null) {
            for (ImageInfo imageInfo : mImageInfos) {
                String imgUrl = null;
                if (FileUtil.isFileExists(imageInfo.getLocalPath())) {
                    imgUrl = "file://" + imageInfo.getLocalPath();
                } else if (!TextUtils.isEmpty(imageInfo.getUrl())) {
                    imgUrl = "dentryId://" + imageInfo.getUrl();
                } else if (!TextUtils.isEmpty(imageInfo.getDentryId())) {
                    imgUrl = "dentryId://" + imageInfo.getDentryId();
                }
                if (!TextUtils.isEmpty(imgUrl))
                    dataList.add(new MultiMediaAttachInfo(0, imgUrl));
            }
        }
        return dataList;
    }

    /**
     * Produces at most two items, with audio always before video. Audio uses its local file if it
     * exists, otherwise its dentry id. Video is added only when both a video URI and a thumbnail
     * URI can be formed.
     */
    private ArrayList<MultiMediaAttachInfo> mergeAVList() {
        ArrayList<MultiMediaAttachInfo> dataList = new ArrayList<>();
        if (mAudioInfo != null) {
            String url = null;
            if (FileUtil.isFileExists(mAudioInfo.getLocalPath())) {
                url = "file://" + mAudioInfo.getLocalPath();
            } else if (!TextUtils.isEmpty(mAudioInfo.getDentryId())) {
                url = "dentryId://" + mAudioInfo.getDentryId();
            }
            if (!TextUtils.isEmpty(url))
                dataList.add(new MultiMediaAttachInfo(1, url, mAudioInfo.getDuration(), "amr"));
        }
        if (mVideoInfo != null) {
            String videoUrl = null;
            String thumbUri = null;
            if (FileUtil.isFileExists(mVideoInfo.getLocalPath())) {
                videoUrl = "file://" + mVideoInfo.getLocalPath();
            } else if (!TextUtils.isEmpty(mVideoInfo.getDentryId())) {
                videoUrl = "dentryId://" + mVideoInfo.getDentryId();
            }
            if (!TextUtils.isEmpty(mVideoInfo.getThumbnailDentryId()) && FileUtil.isFileExists(mVideoInfo.getThumbnailDentryId())) {
                thumbUri = "file://" + mVideoInfo.getThumbnailDentryId();
            } else if (!TextUtils.isEmpty(mVideoInfo.getThumbnailDentryId()) && !mVideoInfo.getThumbnailDentryId().contains(File.separator)) {
                thumbUri = "dentryId://" + mVideoInfo.getThumbnailDentryId();
            }
            if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(thumbUri)) {
                MultiMediaAttachInfo videoAttach = new MultiMediaAttachInfo(2, videoUrl, mVideoInfo.getDuration(), mVideoInfo.getType());
                videoAttach.videoThumbUri = thumbUri;
                dataList.add(videoAttach);
            }
        }
        return dataList;
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until it reaches an Activity, and
     * returns null when the chain ends without one.
     */
    private Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private void onTakePhotoClick(final Activity mActivity) {
        // Stops at exactly nine images, matching the nine-slot capacity used in mergePicList.
        if (mImageInfos != null && mImageInfos.size() == 9) {
            Toast.makeText(mActivity, R.string.transaction_most_9, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both storage and camera must be granted; the single Boolean reports them together.
        RxPermissions.getInstance(mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            try {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                String uuid = UUID.randomUUID().toString();
                                // A random UUID gives each capture its own file, whose path is
                                // kept in strImgPath for getActivityResult.
                                strImgPath = FileUtil.getCurrentUserSDCardPath(uuid);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    Uri uri = Uri.fromFile(new File(strImgPath));
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    mActivity.startActivityForResult(intent, REQUEST_CODE_GET_IMAGE_INFO);
                                } else {
                                    Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(strImgPath));
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    mActivity.startActivityForResult(intent, REQUEST_CODE_GET_IMAGE_INFO);
                                }
                            } catch (Exception e) {
                                Logger.e(RichTextFeedbackView.class,e.getMessage());
                            }
                        } else {
                            Toast.makeText(mActivity, R.string.transaction_picker_no_external_storage_or_camera_permission, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(RichTextFeedbackView.class,throwable.getMessage());
                    }
                });
    }

    public boolean IsCanEdit(){
        return mIsCanEdit;
    }
}
