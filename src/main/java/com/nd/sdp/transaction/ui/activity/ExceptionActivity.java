/*
 * Builds an exception report for one DailyTask, passed as a Parcelable extra, from a trimmed text,
 * up to nine camera photos and one recorded audio clip. The photos and the audio are held in
 * fields and summed up in one media line that showMedia refreshes after each change. Submitting
 * hands everything to ExceptionActivityPresenterImpl. The presenter then calls back through
 * loading, toast and submitSuccess, and the last one posts the refresh events and closes the
 * screen.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.android.social.audiorecorder.view.AudioRecordDialog;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.ui.presenter.IExceptionActivityPresenter;
import com.nd.sdp.transaction.ui.presenter.IRichTextFeedbackPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.ExceptionActivityPresenterImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports an exception of a task: a text, photos taken with the camera and a recorded audio.
 */
public class ExceptionActivity extends LoadingBaseActivity implements IRichTextFeedbackPresenter.IView {

    /**
     * Key of the Parcelable DailyTask that start puts in the Intent; onCreate closes the screen
     * when it is missing.
     */
    public static final String EXTRA_DAILY_TASK = "EXTRA_DAILY_TASK";
    /**
     * Request code of the camera capture, matched in onActivityResult.
     */
    static final int REQUEST_PHOTO = 202;
    /**
     * takePhoto refuses to open the camera once this many photos are held; with 9 in the list it
     * only shows a toast.
     */
    private static final int MAX_PHOTOS = 9;
    /**
     * Longest recording in seconds, passed to the recorder dialog.
     */
    private static final int MAX_AUDIO_SECONDS = 180;

    private DailyTask mDailyTask;
    private IExceptionActivityPresenter mPresenter;
    private EditText mEtText;
    private TextView mTvMedia;
    private final List<ImageInfo> mImages = new ArrayList<>();
    private AudioInfo mAudio;
    /**
     * File the camera is asked to write the next photo to. It is set before the capture starts and
     * checked for an existing file when the result comes back.
     */
    private String mPhotoPath;

    public static void start(Context context, DailyTask dailyTask) {
        Intent starter = new Intent(context, ExceptionActivity.class);
        starter.putExtra(EXTRA_DAILY_TASK, dailyTask);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_exception);
        initToolbar();
        mDailyTask = getIntent().getParcelableExtra(EXTRA_DAILY_TASK);
        // Stopping here leaves mPresenter null, which is why onDestroy checks it.
        if (mDailyTask == null) {
            finish();
            return;
        }
        mPresenter = new ExceptionActivityPresenterImpl<>(this, this);
        ((TextView) findViewById(R.id.tv_task_name)).setText(mDailyTask.getTaskName());
        mEtText = (EditText) findViewById(R.id.et_text);
        mTvMedia = (TextView) findViewById(R.id.tv_media);
        // Fills the media line before any input arrives, with 0 photos and 0 seconds.
        showMedia();
        findViewById(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        findViewById(R.id.iv_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordAudio();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtText.getText().toString().trim();
                // The text is trimmed, so a report of only spaces with no photo and no audio
                // counts as empty and is not sent.
                if (text.isEmpty() && mImages.isEmpty() && mAudio == null) {
                    toast(R.string.transaction_exception_empty);
                    return;
                }
                mPresenter.submit(mDailyTask.getId(), text, mImages, null, mAudio);
            }
        });
    }

    private void takePhoto() {
        if (mImages.size() >= MAX_PHOTOS) {
            toast(R.string.transaction_most_9);
            return;
        }
        // Falls back to the internal cache when getExternalCacheDir returns null. Each photo gets
        // a name from the current time in milliseconds.
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "exception");
        dir.mkdirs();
        mPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    private void recordAudio() {
        AudioRecordDialog dialog = new AudioRecordDialog(this);
        dialog.setMaxAudioDuration(MAX_AUDIO_SECONDS);
        dialog.setOnRecordDialogResultListener(new AudioRecordDialog.IOnRecordDialogResultListener() {
            @Override
            public void onRecordDialogResult(com.nd.android.social.audiorecorder.bean.AudioInfo info) {
                // A null result means nothing was recorded, and any earlier clip stays. A new clip
                // replaces the previous one, so at most one audio clip is held.
                if (info == null) {
                    return;
                }
                mAudio = new AudioInfo();
                mAudio.setLocalPath(info.getUri());
                mAudio.setDuration(info.getDurationSecond());
                showMedia();
            }
        });
        dialog.show(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo is added only when the capture succeeded, a path was set and the file really
        // exists, so a cancelled capture adds nothing.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && mPhotoPath != null
                && new File(mPhotoPath).isFile()) {
            ImageInfo image = new ImageInfo();
            image.setLocalPath(mPhotoPath);
            image.setTime(System.currentTimeMillis());
            mImages.add(image);
            showMedia();
        }
    }

    private void showMedia() {
        // The format gets the photo count and the clip length in seconds; two photos and a
        // 35-second clip give the arguments 2 and 35.
        mTvMedia.setText(getString(R.string.transaction_exception_media, mImages.size(),
                mAudio == null ? 0 : mAudio.getDuration()));
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void loading(boolean show) {
        // The presenter switches the loading dialog on before the submit and off after it.
        if (show) {
            showLoading(getString(R.string.transaction_submit_loading));
        } else {
            hideLoading();
        }
    }

    @Override
    public void toast(int resId) {
        ToastUtils.display(this, resId);
    }

    @Override
    public void submitSuccess() {
        // Posts both refresh events before finish, so the screens that listen for them can reload
        // the task data.
        EventBus.postEvent("event_refresh_list");
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
        finish();
    }
}
