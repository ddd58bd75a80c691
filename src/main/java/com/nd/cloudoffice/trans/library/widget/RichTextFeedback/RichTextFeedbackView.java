/*
 * Implements an editable feedback block that holds trimmed text plus at most nine images, one
 * video and one audio clip, and can also render the same data read-only. Toolbar clicks ask for
 * permissions and then open the camera, video recorder or audio dialog. The host activity must
 * hand its activity results to getActivityResult, which updates the shared attachment fields.
 * Every change then rebuilds the grid adapters through notifyAttachAVDataChange and
 * notifyAttachPicDataChange and reports through checkContent to the OnRichTextListener, tagged
 * with the host-set position. In read-only mode all attachments are folded into the image grid,
 * with audio and video first.
 */
package com.nd.cloudoffice.trans.library.widget.RichTextFeedback;

import android.Manifest;
import android.app.Activity;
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
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.cloudoffice.trans.library.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.ImageUtil;
import com.nd.cloudoffice.trans.library.utils.PhotoRoateUtil;
import com.nd.cloudoffice.trans.library.utils.RxUtil;
import com.nd.cloudoffice.trans.library.widget.attachView.AttachViewFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

/**
 * 用于编辑富文本信息，包含文本、视频、语音、图片等
 */
public class RichTextFeedbackView extends FrameLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private final static String TAG = "RichTextFeedbackView";
    /**
     * Request codes passed to startActivityForResult on the host activity; getActivityResult
     * matches them, so the host must forward the original requestCode unchanged.
     */
    private static final int REQUEST_CODE_GET_VIDEO_INFO = 201;
    private static final int REQUEST_CODE_GET_IMAGE_INFO = 202;
    /**
     * Last photo entry built in onNext for a camera result; it is appended to mImageInfos and kept
     * only as a reference.
     */
    private ImageInfo imageInfo;
    /**
     * Last picture parcel received for REQUEST_PHOTO, appended to mImageInfos as received.
     */
    private ImageInfo photosInfo;
    /**
     * Raw recorder result read from the "video_info" extra in the OnSubscribe block and read again
     * in onNext, so it must stay set between those two callbacks.
     */
    private com.nd.android.social.mediaRecorder.bean.VideoInfo videoInfo;
    /**
     * The single audio attachment; null means none. A new recording overwrites it, and a deletion
     * or a null dialog result clears it.
     */
    private com.nd.cloudoffice.trans.library.bean.AudioInfo mAudioInfo;
    /**
     * The single video attachment; a new recording overwrites its fields in place rather than
     * adding a second video.
     */
    private VideoInfo mVideoInfo;
    /**
     * Target file of the pending camera capture, chosen in onTakePhotoClick and checked in
     * getActivityResult; a second capture started before the first result arrives replaces it.
     */
    private String strImgPath;

    private View mContentLayout;
    private EditText mEdText;
    private GridView mAudioVideoGv;
    private GridView mImageGv;
    private View mBtnContainer;
    private View mTakePhotoBtn, mTakeAudioBtn, mTakeVideoBtn;
    private TextView mLimitTv;
    private TextView mLabelTv;
    /**
     * Adapter for the audio/video grid, created lazily and only filled in edit mode.
     */
    private MultiMediaAdapter mAdapter;
    /**
     * Adapter for the image grid; in read-only mode it also carries the audio and video items
     * ahead of the pictures.
     */
    private MultiMediaAdapter mImageAdapter;

    private AudioRecordDialog mRecordDialog;

    /**
     * Trimmed copy of the edit text, refreshed by checkContent; getTextContent and the appending
     * bindData both read this value, not the live text.
     */
    private String mTextContent = "";
    /**
     * Owned list of images; bindData copies into it instead of keeping the caller's list, and
     * onTakePhotoClick refuses a capture once it holds 9.
     */
    private List<ImageInfo> mImageInfos = new ArrayList<>();
    /**
     * Request code whose result is expected to carry an ImageInfo parcelable under the "ImageInfo"
     * extra.
     */
    private static final int REQUEST_PHOTO = 444;
    /**
     * Edit mode flag set by bindData; it decides which grid shows audio/video, whether focus
     * restyles the box and how preview positions are counted.
     */
    private boolean mIsCanEdit = true;
    private OnRichTextListener onRichTextListener;
    /**
     * Receives the audio dialog result and turns it into the single audio attachment.
     */
    private AudioRecordDialog.IOnRecordDialogResultListener mOnRecordDialogResult = new AudioRecordDialog.IOnRecordDialogResultListener() {
        @Override
        public void onRecordDialogResult(AudioInfo info) {
            // A null result clears any earlier audio; onAddFile only runs when a recording came
            // back. The empty dentry id makes the new local file the source of the
            // attachment.
            if (info != null) {
                if (mAudioInfo == null) {
                    mAudioInfo = new com.nd.cloudoffice.trans.library.bean.AudioInfo();
                }
                mAudioInfo.setLocalPath(info.getUri());
                mAudioInfo.setDuration(info.getDuration());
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
     * Host-assigned index echoed to every OnRichTextListener callback that takes a position; it
     * defaults to 0 until setPosition is called.
     */
    private int position;
    /**
     * Shared by both adapters; attach types follow mergePicList and mergeAVList: 0 image, 1 audio,
     * 2 video.
     */
    private AttachViewFactory.onAttachActionListener mAttachActionListener = new AttachViewFactory.onAttachActionListener() {
        @Override
        public boolean onAttachItemClick(View view, MultiMediaAttachInfo info) {
            // 跳转预览前先隐藏键盘
            if (info != null && view != null) {
                hideSoftInput();
                int type = info.attachType;
                // Audio falls through and returns false, so an audio click is left to the adapter;
                // images and videos open the full-screen pager.
                if (type == 1) {
                } else if (type == 2) {
                    viewPictureOrVideo(info, 2);
                    return true;
                } else if (type == 0) {
                    viewPictureOrVideo(info, 0);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onAttachDelete(MultiMediaAttachInfo info) {
            // Audio and video are single slots and are just nulled; images are found by URI in
            // deleteImg. Both grids are refreshed because read-only mode shows audio and video in
            // the image grid.
            int type = info.attachType;
            if (type == 1) {
                mAudioInfo = null;
            } else if (type == 2) {
                mVideoInfo = null;
            } else if (type == 0) {
                deleteImg(info);
            }
            notifyAttachAVDataChange();
            notifyAttachPicDataChange();
            if (onRichTextListener != null) {
                onRichTextListener.onDeleteFile(position);
            }
            checkContent();
        }
    };


    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnRichTextListener(OnRichTextListener onRichTextListener) {
        this.onRichTextListener = onRichTextListener;
    }


    public RichTextFeedbackView(Context context) {
        this(context, null);
    }

    public RichTextFeedbackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so the layout is inflated and listeners wired however the
     * view is created.
     */
    public RichTextFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.trans_library_view_rich_text_feedback, this);
        // Attributes are read by index in styleable order: label, hint, then the video, audio and
        // photo button flags, each defaulting to true when absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.trans_library_richTextFeedbackView);
        String labelText = "";
        String contentHint = "";
        boolean isCanTakeVideo = true;
        boolean isCanTakeAudio = true;
        boolean isCanTakePhoto = true;
        if (ta != null) {
            labelText = ta.getString(0);
            contentHint = ta.getString(1);
            isCanTakeVideo = ta.getBoolean(2, true);
            isCanTakeAudio = ta.getBoolean(3, true);
            isCanTakePhoto = ta.getBoolean(4, true);
            ta.recycle();
        }

        // Forces full width and wrap-content height, replacing any layout params set before this
        // call.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mLabelTv = (TextView) findViewById(R.id.tv_abnormal_label);
        mContentLayout = findViewById(R.id.content_layout);
        mEdText = (EditText) findViewById(R.id.et_text);
        mLimitTv = (TextView) findViewById(R.id.tv_limit);
        mAudioVideoGv = (GridView) findViewById(R.id.gv_audio_video);
        mImageGv = ((GridView) findViewById(R.id.gv_image));

        mBtnContainer = findViewById(R.id.btn_container);
        mTakeVideoBtn = findViewById(R.id.iv_video);
        mTakePhotoBtn = findViewById(R.id.iv_photo);
        mTakeAudioBtn = findViewById(R.id.iv_audio);

        // Attribute flags hide unwanted buttons here; a later bindData with edit enabled makes all
        // three visible again regardless of them.
        mTakeVideoBtn.setVisibility(isCanTakeVideo ? VISIBLE : GONE);
        mTakePhotoBtn.setVisibility(isCanTakePhoto ? VISIBLE : GONE);
        mTakeAudioBtn.setVisibility(isCanTakeAudio ? VISIBLE : GONE);


        if (!TextUtils.isEmpty(labelText)) {
            mLabelTv.setText(labelText);
        }
        if (!TextUtils.isEmpty(contentHint)) {
            mEdText.setHint(contentHint);
        }

        mTakeAudioBtn.setOnClickListener(this);
        mTakeVideoBtn.setOnClickListener(this);
        mTakePhotoBtn.setOnClickListener(this);
        // The text watcher keeps the counter and content state current on every edit; the focus
        // listener restyles the box and forwards focus to the host.
        mEdText.addTextChangedListener(this);
        mEdText.setOnFocusChangeListener(this);
    }

    /**
     * @param isCanEdit 是否可编辑，false 时为只读查看
     */
    public void bindData(String labelTxt, String textContent, List<ImageInfo> imageInfo,
                         VideoInfo videoInfo, com.nd.cloudoffice.trans.library.bean.AudioInfo audioInfo, boolean isCanEdit) {
        // Clearing and re-adding keeps the view's own list instance, so later additions and
        // deletions never touch the caller's list.
        mImageInfos.clear();
        if (imageInfo != null) {
            mImageInfos.addAll(imageInfo);
        }
        mTextContent = textContent;
        mVideoInfo = videoInfo;
        mAudioInfo = audioInfo;
        mIsCanEdit = isCanEdit;
        if (!TextUtils.isEmpty(labelTxt)) {
            mLabelTv.setText(labelTxt);
        }
        // Read-only mode drops the edit background, counter and capture buttons, forces the fixed
        // feedback label over labelTxt, and lets the text shrink to its content.
        if (!isCanEdit) {
            mContentLayout.setBackgroundResource(R.drawable.trans_library_transparent);
            mLimitTv.setVisibility(GONE);
            mTakeVideoBtn.setVisibility(GONE);
            mTakePhotoBtn.setVisibility(GONE);
            mTakeAudioBtn.setVisibility(GONE);
            mLabelTv.setText(R.string.trans_library_feedback_content);
            mEdText.setMinLines(0);
        } else {
            mContentLayout.setBackgroundResource(R.drawable.trans_library_edittext_bg);
            mLimitTv.setVisibility(VISIBLE);
            mTakeVideoBtn.setVisibility(VISIBLE);
            mTakePhotoBtn.setVisibility(VISIBLE);
            mTakeAudioBtn.setVisibility(VISIBLE);
            mEdText.setMinLines(5);
        }
        mEdText.setEnabled(isCanEdit);
        mEdText.setFocusable(isCanEdit);
        mEdText.setVisibility(VISIBLE);
        // Empty text hides the field when read-only, so no blank box is drawn; in edit mode it is
        // cleared so earlier text does not linger.
        if (TextUtils.isEmpty(textContent)) {
            if (!isCanEdit) {
                mEdText.setVisibility(GONE);
            } else {
                mEdText.setText("");
            }
        } else {
            mEdText.setText(textContent);
        }
        // In edit mode the field takes focus with the cursor at the end, which also triggers the
        // focused background through onFocusChange.
        if (isCanEdit) {
            mEdText.setFocusableInTouchMode(true);
            mEdText.requestFocus();
            mEdText.setSelection(mEdText.getText().length());
        }
        // Both grids are rebuilt from the new fields, then the listener gets the content state for
        // the bound data.
        notifyAttachAVDataChange();
        notifyAttachPicDataChange();
        checkContent();
    }


    public void bindData(String textContent) {
        // Appends to the last trimmed text, not to the live field. Example: a stored "hi" plus "
        // there" gives "hi there" with the cursor at 8; setText fires afterTextChanged, which
        // trims and reports again.
        mTextContent += textContent;
        mEdText.setText(mTextContent);
        mEdText.setSelection(mTextContent.length());
        notifyAttachAVDataChange();
        notifyAttachPicDataChange();
        checkContent();
    }

    private void setGridViewVisiable(List<ImageInfo> imageInfos, VideoInfo videoInfo, com.nd.cloudoffice.trans.library.bean.AudioInfo audioInfo) {
        // The audio/video grid counts only items with a server dentry id, so a purely local
        // recording leaves it hidden here.
        if ((videoInfo != null && !TextUtils.isEmpty(videoInfo.getDentryId())) || (audioInfo != null && !TextUtils.isEmpty(audioInfo.getDentryId())))
            mAudioVideoGv.setVisibility(VISIBLE);
        else
            mAudioVideoGv.setVisibility(GONE);

        if (imageInfos != null && !imageInfos.isEmpty())
            mImageGv.setVisibility(VISIBLE);
        else
            mImageGv.setVisibility(GONE);

    }

    /**
     * 设置输入框提示
     *
     * @param resId 资源ID
     */
    public void setEditHint(@StringRes int resId) {
        if (mEdText != null) {
            mEdText.setHint(resId);
        }
    }

    /**
     * Content exists if the trimmed text is non-empty, any image is listed, or the video or audio
     * has a dentry id or an existing local file. The result is sent even when unchanged, so the
     * host sees repeated true or false calls.
     */
    private void checkContent() {
        mTextContent = mEdText.getText().toString().trim();
        if (onRichTextListener != null) {
            if (TextUtils.isEmpty(mTextContent)
                    && (mImageInfos == null || mImageInfos.size() <= 0)
                    && (mVideoInfo == null ||
                    (TextUtils.isEmpty(mVideoInfo.getDentryId())
                            && (TextUtils.isEmpty(mVideoInfo.getLocalPath())
                            || !FileUtil.isFileExists(mVideoInfo.getLocalPath()))))
                    && (mAudioInfo == null ||
                    (TextUtils.isEmpty(mAudioInfo.getDentryId())
                            && (TextUtils.isEmpty(mAudioInfo.getLocalPath())
                            || !FileUtil.isFileExists(mAudioInfo.getLocalPath()))))) {
                onRichTextListener.onContentChangeListener(false, position);
            } else {
                onRichTextListener.onContentChangeListener(true, position);
            }
        }
    }

    /**
     * 当前文本框是否存在内容
     *
     * @return true 不为空 false 空
     */
    public static boolean haveContent(RichTextFeedbackView richTextFeedbackView){
        // Same emptiness rule as checkContent but read through the getters, so the text part uses
        // the last trimmed snapshot rather than the live field; a null view counts as no content.
        return richTextFeedbackView!=null&&!( TextUtils.isEmpty(richTextFeedbackView.getTextContent())
                && (richTextFeedbackView.getImageInfos() == null || richTextFeedbackView.getImageInfos().size() <= 0)
                && (richTextFeedbackView.getVideoInfo() == null ||
                (TextUtils.isEmpty(richTextFeedbackView.getVideoInfo().getDentryId())
                        && (TextUtils.isEmpty(richTextFeedbackView.getVideoInfo().getLocalPath())
                        || !FileUtil.isFileExists(richTextFeedbackView.getVideoInfo().getLocalPath()))))
                && (richTextFeedbackView.getAudioInfo() == null ||
                (TextUtils.isEmpty(richTextFeedbackView.getAudioInfo().getDentryId())
                        && (TextUtils.isEmpty(richTextFeedbackView.getAudioInfo().getLocalPath())
                        || !FileUtil.isFileExists(richTextFeedbackView.getAudioInfo().getLocalPath())))));
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Dialogs and permission requests need an Activity; when the context chain holds none, the
        // click does nothing.
        final Activity mActivity = getActivity(getContext());
        if (mActivity == null) {
            return;
        }
        if (vId == R.id.iv_video) {
            // Only one video is kept, so a second recording asks before replacing it; cancelling
            // just closes the dialog.
            if (mVideoInfo != null) {
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity(getContext())).content(R.string.trans_library_feedback_confim_to_replace_video)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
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
                        }).build();
                dialog.show();
            } else {
                onTakeVideoClick(mActivity);
            }

        } else if (vId == R.id.iv_photo) {
            // Photos are added rather than replaced, so no confirmation; the limit of 9 is checked
            // inside onTakePhotoClick.
            onTakePhotoClick(mActivity);
        } else if (vId == R.id.iv_audio) {
            // Audio is a single slot too, so replacing it needs confirmation.
            if (mAudioInfo != null) {
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity(getContext())).content(R.string.trans_library_feedback_confim_to_replace_audio)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                performClickVoice(mActivity);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).build();
                dialog.show();
            } else {
                performClickVoice(mActivity);
            }
        }
    }

    public List<ImageInfo> getImageInfos() {
        return mImageInfos;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public com.nd.cloudoffice.trans.library.bean.AudioInfo getAudioInfo() {
        return mAudioInfo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows the untrimmed length, while checkContent judges emptiness on the
        // trimmed text; a field of only spaces shows a count but reports no content.
        mLimitTv.setText(String.format(getContext().getString(R.string.trans_library_init_limit1), s.length()));
        if (onRichTextListener != null) {
            onRichTextListener.onTextChange(s.toString());
        }
        checkContent();
    }


    /**
     * Host callbacks; except onTextChange, each carries the position set through setPosition.
     */
    public static interface OnRichTextListener {
        public void onTextChange(String txt);
        public void onFocusChange(View v, boolean hasFocus,int position);
        public void onAddFile(int position);
        public void onDeleteFile(int position);
        public void onContentChangeListener(boolean haveContent, int position);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus restyling applies only in edit mode, so the transparent read-only background set
        // in bindData is not replaced.
        if (mIsCanEdit) {
            mContentLayout.setBackgroundResource(hasFocus ? R.drawable.trans_library_edittext_focused_bg : R.drawable.trans_library_edittext_nor_bg);
        }
        if (onRichTextListener != null) {
            onRichTextListener.onFocusChange(v, hasFocus,position);
        }
    }

    public void performClickVoice(Activity mActivity) {
        // The dialog is built once and reused, so it stays tied to the Activity of the first
        // click; its limit is 180 seconds.
        if (mRecordDialog == null) {
            mRecordDialog = new AudioRecordDialog(mActivity);
            mRecordDialog.setOnRecordDialogResultListener(mOnRecordDialogResult);
            //设置语音最大时长为3分钟
            mRecordDialog.setMaxAudioDuration(180);
        }
        mRecordDialog.show(null);
    }

    /**
     * Reads an AMR file's duration into info; an empty path skips the work, and any failure is
     * only logged, leaving the old duration.
     */
    private void getAudioRecordDuration(String localPath, com.nd.cloudoffice.trans.library.bean.AudioInfo info) {
        if (!TextUtils.isEmpty(localPath)) {
            try {
                File file = new File(localPath);
                long durationTemp = com.nd.cloudoffice.trans.library.utils.FileUtil.getAmrDuration(file);
                if (info != null) {
                    info.setDuration(durationTemp);
                }
            } catch (Exception e) {
                Log.d(TAG, "localPath isFileExists: ", e);
            }
        }
    }

    /**
     * 打开视频录制
     */
    private void onTakeVideoClick(final Activity mActivity) {
        // Recording starts only after storage permission is granted; the recorder is set to
        // 480x360 with clips from 3 to 60 seconds, and its result comes back under
        // REQUEST_CODE_GET_VIDEO_INFO.
        RxPermissions.getInstance(mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe((isGranted) -> {
            if (isGranted) {
                RecorderOption mRecorderOption = new RecorderOption(480, 360);
                mRecorderOption.setMaxVideoDuration(60);
                mRecorderOption.setMinVideoDuration(3);
                MediaRecorderFactory.toRecordVideoActivity(mActivity, mRecorderOption, REQUEST_CODE_GET_VIDEO_INFO);
            } else {
                Toast.makeText(mActivity, R.string.trans_library_picker_no_external_storage_permission, Toast.LENGTH_SHORT)
                        .show();
            }
        }, (throwable) -> {
            Log.e(TAG, "onTakeVideoClick: ", throwable);
        });
    }


    /**
     * Must be called from the host activity's onActivityResult. Non-OK results are ignored. The
     * OnSubscribe block emits one path per handled code; when it emits nothing (no recorder data,
     * a missing photo file, or another code), onNext does not run and no state changes.
     */
    public void getActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            RxUtil.doAsync(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    if (requestCode == REQUEST_CODE_GET_VIDEO_INFO) {

                        if (data != null) {
                            // Without intent data the videoInfo from an earlier recording is
                            // reused if one exists.
                            videoInfo = (com.nd.android.social.mediaRecorder.bean.VideoInfo) data.getSerializableExtra("video_info");
                        }
                        if (videoInfo != null) {
                            // Emits the compressed thumbnail path; the onNext video branch builds
                            // its own values from videoInfo instead of using this string.
                            String stringImgPath = ImageUtil.compress(videoInfo.getVideoThumbImgPath());
                            subscriber.onNext(stringImgPath);
                        }
                    } else if (requestCode == REQUEST_CODE_GET_IMAGE_INFO) {
                        // The camera wrote to strImgPath; only an existing file goes on, and the
                        // emitted path is the rotation-corrected copy from amendRotatePhoto.
                        if (FileUtil.isFileExists(strImgPath)) {
                            //修正照片旋转角度
                            String stringPhotoPath = PhotoRoateUtil.amendRotatePhoto(strImgPath, getContext().getApplicationContext());
                            subscriber.onNext(stringPhotoPath);
                        }
                    } else if (requestCode == REQUEST_PHOTO) {
                        // An empty string is emitted just to reach onNext, where the picture
                        // parcel is read from the intent.
                        subscriber.onNext("");
                    }
                }
            }, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "getActivityResult: ", e);
                    Toast.makeText(getContext(), R.string.transaction_save_fail_try_again, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String nextString) {
                    if (requestCode == REQUEST_CODE_GET_VIDEO_INFO) {
                        // An empty dentry id marks the video as local until uploaded, so
                        // mergeAVList and checkContent rely on the local file existing.
                        if (mVideoInfo == null)
                            mVideoInfo = new VideoInfo();
                        mVideoInfo.setDentryId("");
                        mVideoInfo.setDuration(videoInfo.getVideoDuration());
                        mVideoInfo.setThumbnailDentryId(ImageUtil.compress(videoInfo.getVideoThumbImgPath()));
                        mVideoInfo.setLocalPath(videoInfo.getVideoFilePath());
                        if (onRichTextListener != null) {
                            onRichTextListener.onAddFile(position);
                        }
                        notifyAttachAVDataChange();
                    } else if (requestCode == REQUEST_CODE_GET_IMAGE_INFO) {

                        // Each capture becomes a new compressed-flag entry added at the end of the
                        // list; it shows in the grid once the path from amendRotatePhoto resolves
                        // to a file.
                        imageInfo = new ImageInfo();
                        imageInfo.setZip(true);
                        imageInfo.setLocalPath(nextString);
                        Log.i("imagelog", "imagepath: " + nextString);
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
                        if (data != null) {
                            // The parcel is added as received; a null extra would be added as a
                            // null entry.
                            photosInfo = data.getParcelableExtra("ImageInfo");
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
                    // Every handled result ends by reporting content state, even a branch that did
                    // nothing.
                    checkContent();
                }
            });
        }
    }

    /**
     * 删除照片
     */
    private void deleteImg(MultiMediaAttachInfo info) {
        // Uses the same URI forms that mergePicList builds, so a grid item maps back to its
        // ImageInfo; only the first match is removed.
        if (mImageInfos != null && !mImageInfos.isEmpty() && info != null && !TextUtils.isEmpty(info.getUri())) {
            for (ImageInfo imageInfo : mImageInfos) {
                if (info.getUri().equals("file://" + imageInfo.getLocalPath()) || info.getUri().equals("dentryId://" + imageInfo.getDentryId())
                        || info.getUri().equals("dentryId://" + imageInfo.getUrl())) {
                    mImageInfos.remove(imageInfo);
                    // Stopping right after the removal is required: continuing the for-each over a
                    // list just modified throws ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    private void viewPictureOrVideo(MultiMediaAttachInfo attachInfo, int type) {
        ArrayList<MultiMediaAttachInfo> list = new ArrayList<>();
        // In edit mode videos live in the audio/video adapter and images in the image adapter;
        // read-only puts everything in the image adapter.
        if (type != 0 && mIsCanEdit) {
            list = mAdapter.getAttachInfoList();
        } else {
            list = mImageAdapter.getAttachInfoList();
        }

        int position = 0;
        int i = 0;
        ArrayList<Info> infos = new ArrayList<Info>();

        if (list != null) {
            int size = list.size();
            i = 0;
            for (; i < size; i++) {
                MultiMediaAttachInfo info = list.get(i);
                if (info.attachType == 2) {
                    if (!TextUtils.isEmpty(info.getUri()) && !TextUtils.isEmpty(info.videoThumbUri)) {
                        // Local items are used by their file URI as is; others use the remote
                        // forms that MultiMediaAttachInfo derives for the viewer.
                        String url = info.getUri().startsWith("file://") ? info.getUri() : info.getVideoUri();
                        String thumb = info.videoThumbUri.startsWith("file://") ? info.videoThumbUri : info.getVideoImageOriginal();
                        com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo infoBean =
                                com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo.newBuilder().videoUrl(url).thumb(thumb).bigthumb(thumb).build();
                        infos.add(infoBean);
                    }
                } else if (info.attachType == 0) {
                    if (!TextUtils.isEmpty(info.getUri())) {
                        String uri = info.getUri().startsWith("file://") ? info.getUri() : info.getImageOriginal();
                        PicInfo picInfo = PicInfo.newBuilder().previewUrl(uri).origUrl(uri).url(uri).build();
                        infos.add(picInfo);
                    }
                } else {
                    // Audio and other types are not added to the pager and are not matched, which
                    // is why the index is corrected below.
                    continue;
                }

                // The matched index is counted in the adapter list, which still includes skipped
                // audio, not in infos.
                if (info.getUri().equals(attachInfo.getUri())) {
                    position = i;
                }
            }
        }
        // An audio item sits before the video and images in that list but not in infos, so one is
        // taken off. Example: read-only list [audio, video, img1, img2], clicking img2 gives i=3,
        // and pager index 2 lands on img2 in [video, img1, img2].
        if (mAudioInfo != null && type == 2 && mIsCanEdit) {
            position -= 1;
        } else if (!mIsCanEdit && mAudioInfo != null) {
            position -= 1;
        }

        // Opens the full-screen pager at the computed index over the built images and videos.
        PhotoViewOptions options = new PhotoViewOptions.Builder().defaultPosition(position).build();
        PhotoViewPagerManager.startView(getActivity(getContext()), infos, options);
    }

    /*隐藏系统软键盘*/
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, so it works whichever child holds focus.
        imm.hideSoftInputFromWindow(mEdText.getWindowToken(), 0);
    }

    private void notifyAttachAVDataChange() {
        // Only edit mode uses the audio/video grid; read-only routes through the image grid, which
        // prepends these items.
        if (mIsCanEdit) {
            ArrayList<MultiMediaAttachInfo> list = new ArrayList<MultiMediaAttachInfo>();
            list.addAll(mergeAVList());
            mAudioVideoGv.setVisibility(list.isEmpty() ? GONE : VISIBLE);
            if (null == mAdapter) {
                // Created on first use with the current edit flag; later calls only swap the list
                // and refresh.
                mAdapter = new MultiMediaAdapter(getActivity(getContext()), mAudioVideoGv, mIsCanEdit, mAttachActionListener);
                mAdapter.setUploadAttachInfos(list);
                mAudioVideoGv.setAdapter(mAdapter);
            } else {
                mAdapter.setUploadAttachInfos(list);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            notifyAttachPicDataChange();
        }
    }

    private void notifyAttachPicDataChange() {
        ArrayList<MultiMediaAttachInfo> list = new ArrayList<MultiMediaAttachInfo>();
        list.addAll(mergePicList());
        if (!mIsCanEdit) {
            // Read-only puts audio and video before the pictures and hides the separate grid,
            // giving the order viewPictureOrVideo assumes.
            list.addAll(0, mergeAVList());
            mAudioVideoGv.setVisibility(GONE);
        }
        mImageGv.setVisibility(list.isEmpty() ? GONE : VISIBLE);
        if (null == mImageAdapter) {
            mImageAdapter = new MultiMediaAdapter(getActivity(getContext()), mImageGv, mIsCanEdit, mAttachActionListener);
            mImageAdapter.setUploadAttachInfos(list);
            mImageGv.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.setUploadAttachInfos(list);
            // The adapter receives the edit flag again on update, since bindData can switch modes
            // after the adapter exists.
            mImageAdapter.setIsEditMode(mIsCanEdit);
            mImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An image is shown from its local file if it exists, else from its url, else from its dentry
     * id; entries with none of these are left out of the grid but stay in mImageInfos.
     */
    private ArrayList<MultiMediaAttachInfo> mergePicList() {
        ArrayList<MultiMediaAttachInfo> tempList = new ArrayList<MultiMediaAttachInfo>(9);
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
                    tempList.add(new MultiMediaAttachInfo(0, imgUrl));
            }
        }
        return tempList;
    }

    /**
     * Audio is added before video; the position correction in viewPictureOrVideo depends on this
     * order.
     */
    private ArrayList<MultiMediaAttachInfo> mergeAVList() {
        ArrayList<MultiMediaAttachInfo> tempList = new ArrayList<MultiMediaAttachInfo>();
        if (mAudioInfo != null) {
            String url = null;
            if (FileUtil.isFileExists(mAudioInfo.getLocalPath())) {
                url = "file://" + mAudioInfo.getLocalPath();
            } else if (!TextUtils.isEmpty(mAudioInfo.getDentryId())) {
                url = "dentryId://" + mAudioInfo.getDentryId();
            }
            if (!TextUtils.isEmpty(url))
                tempList.add(new MultiMediaAttachInfo(1, url, mAudioInfo.getDuration(), "amr"));
        }

        if (mVideoInfo != null) {
            String url = null;
            String videoThumbUri = null;
            if (FileUtil.isFileExists(mVideoInfo.getLocalPath())) {
                url = "file://" + mVideoInfo.getLocalPath();
            } else if (!TextUtils.isEmpty(mVideoInfo.getDentryId())) {
                url = "dentryId://" + mVideoInfo.getDentryId();
            }
            // The thumbnail field holds either a local path or a dentry id; a string with a path
            // separator that is not an existing file is rejected, and a video without a usable
            // thumbnail or source is not listed.
            if (!TextUtils.isEmpty(mVideoInfo.getThumbnailDentryId()) && FileUtil.isFileExists(mVideoInfo.getThumbnailDentryId())) {
                videoThumbUri = "file://" + mVideoInfo.getThumbnailDentryId();
            } else if (!TextUtils.isEmpty(mVideoInfo.getThumbnailDentryId())
                    && !mVideoInfo.getThumbnailDentryId().contains(File.separator)) {
                videoThumbUri = "dentryId://" + mVideoInfo.getThumbnailDentryId();
            }
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(videoThumbUri)) {
                MultiMediaAttachInfo item = new MultiMediaAttachInfo(2, url, mVideoInfo.getDuration(),
                        mVideoInfo.getType());
                item.videoThumbUri = videoThumbUri;
                tempList.add(item);
            }
        }
        return tempList;
    }


    /**
     * Unwraps ContextWrapper layers until an Activity appears, returning null if the chain ends
     * without one.
     */
    private Activity getActivity(Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity)
            return (Activity) context;
        if (context instanceof ContextWrapper)
            return getActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    private void onTakePhotoClick(final Activity mActivity) {
        // Nine images is the cap; the check is for exactly 9, so a list bound with more than nine
        // still allows captures.
        if (mImageInfos != null && mImageInfos.size() == 9) {
            Toast.makeText(mActivity, R.string.trans_library_most_9, Toast.LENGTH_SHORT).show();
            return;
        }
        RxPermissions.getInstance(mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe((isGranted) -> {
            if (isGranted) {
                try {

                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // A random UUID file name stops captures from overwriting each other; the path
                    // is stored so getActivityResult can find the photo.
                    String strImgPath2 = UUID.randomUUID().toString();
                    strImgPath = FileUtil.getCurrentUserSDCardPath(strImgPath2);
                    // Before Android N a plain file Uri can be handed to the camera app.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri g_uriCameraOutput = Uri.fromFile(new File(strImgPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, g_uriCameraOutput);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        mActivity.startActivityForResult(intent, REQUEST_CODE_GET_IMAGE_INFO);
                    } else {
                        // The camera writes the photo through the app's file provider (media store
                        // rows no longer take a file path); it needs read and write grants on the
                        // content Uri to store the photo.
                        Uri g_uriCameraOutput = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(strImgPath));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, g_uriCameraOutput);
                        mActivity.startActivityForResult(intent, REQUEST_CODE_GET_IMAGE_INFO);
                    }
                } catch (Exception e) {
                    // A failure to build the capture intent is only logged, and no activity is
                    // started.
                    Logger.e(RichTextFeedbackView.class, e.getMessage());
                }
            } else {
                Toast.makeText(mActivity, R.string.trans_library_picker_no_external_storage_or_camera_permission, Toast.LENGTH_SHORT)
                        .show();
            }
        }, (throwable) -> {
            Logger.e(RichTextFeedbackView.class, throwable.getMessage());
        });
    }


    /**
     * Reports the mode last set by bindData, true before any bind.
     */
    public boolean IsCanEdit() {
        return mIsCanEdit;
    }

}
