/*
 * Shows a daily task's feedback steps to an auditor in a list and turns list actions into camera,
 * video-recorder and audit-suggestion screens. The adapter reports clicks through its listener,
 * and the fragment starts the matching activity. The result comes back through onActivityResult
 * and is handed to the adapter as a photo, video or scanned location. Two fields link a request to
 * its later result: strImgPath is set before the camera opens and read when it returns, and lbs is
 * filled by the location event receiver and stamped on each new photo. onViewCreated uses the
 * adapter, so bindView must already have created it.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.android.social.mediaRecorder.MediaRecorderFactory;
import com.nd.android.social.mediaRecorder.bean.VideoInfo;
import com.nd.android.social.mediaRecorder.internal.RecorderOption;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.utils.PhotoRoateUtil;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.ui.activity.TaskLocateActivity;
import com.nd.sdp.transaction.ui.activity.WorkloadAuditSuggestionActivity;
import com.nd.sdp.transaction.ui.fragment.adapter.AuditDetailFeedbackRecyclerAdapter;
import com.nd.sdp.transaction.ui.presenter.IAuditFeedbackDetailPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.AuditFeedbackDetailPresenterImpl;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.FileUtil;
import com.nd.sdp.transaction.utils.InputMethodUtils;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.sdp.transaction.utils.TriggerEventInstance;
import com.nd.sdp.transaction.utils.TtsUtil;
import com.nd.smartcan.commons.util.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class TransactionAuditFeedbackFragment extends BaseFragment implements IAuditFeedbackDetailPresenter.IView {
    private static final String TAG = TransactionAuditFeedbackFragment.class.getSimpleName();

    /**
     * Each request code picks one branch in onActivityResult, so each value must stay distinct
     * from the others.
     */
    private static final int REQUEST_THUMBNAIL = 222;
    private static final int REQUEST_CODE_GET_VIDEO_INFO = 111;
    private static final int REQUEST_CODE_GET_TASK_LOCATE = 333; //扫码
    private static final int REQUEST_PHOTO = 444;

    private RecyclerView mRvFeedbacks;
    private LinearLayout mLlContentLayout;
    private AuditDetailFeedbackRecyclerAdapter mDetailFeedbackRecyclerAdapter;

    private ImageView mIvVoice;

    private DailyTask mDailyTask;

    private ProgressDialog mLoadingDialog;
    private IAuditFeedbackDetailPresenter mPresenter;

    /**
     * Set to a fresh file path each time the camera is launched and read back when
     * REQUEST_THUMBNAIL returns; it stays empty until the first photo request.
     */
    private String strImgPath = "";
    /**
     * Holds city and road from the latest location event; it is null until such an event arrives,
     * so a photo taken before then carries a null location.
     */
    private String lbs;

    public TransactionAuditFeedbackFragment() {
    }

    public static TransactionAuditFeedbackFragment getInstance() {
        return new TransactionAuditFeedbackFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts listening for location events, which fill lbs; onDestroyView removes the same
        // receiver.
        EventBus.registerReceiver(receiver);
        // Needs the adapter built in bindView; onDestroy removes the same listener.
        DownloadManager.INSTANCE.registerDownloadListener(getActivity(), mDetailFeedbackRecyclerAdapter.getDownloadListener());
    }
    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.transaction_fragment_transaction_feedback, container, false);
    }

    @Override
    protected void bindView() {
        mIvVoice = (ImageView) mView.findViewById(R.id.iv_voice);
        mRvFeedbacks = (RecyclerView) mView.findViewById(R.id.rv_feedback);
        mRvFeedbacks.setHasFixedSize(true);
        mRvFeedbacks.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLlContentLayout = (LinearLayout) mView.findViewById(R.id.ll_content_layout);
        mRvFeedbacks.setNestedScrollingEnabled(false);
        // Any touch on the list hides the keyboard and moves focus to the container, so an input
        // inside a row loses focus; returning false lets the list still scroll and handle clicks.
        mRvFeedbacks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodUtils.hideSoftInput(getContext(), v);
                mLlContentLayout.setFocusable(true);
                mLlContentLayout.setFocusableInTouchMode(true);
                mLlContentLayout.requestFocus();
                return false;
            }
        });
        mDetailFeedbackRecyclerAdapter = new AuditDetailFeedbackRecyclerAdapter(getActivity(), mRvFeedbacks);
        mDetailFeedbackRecyclerAdapter.setOnFeedbackChangeListener(new AuditDetailFeedbackRecyclerAdapter.OnFeedbackChangeListener() {
            @Override
            public void onChanged(DailyTask dailyTask) {
            }

            @Override
            public void onUploadListener(DailyTask dailyTask) {
            }

            @Override
            public void onAddPhotoClick(final int position) {
                // Location, camera and storage are requested together; granted is true only when
                // every one of them is granted, otherwise only the no-camera toast appears.
                RxPermissions.getInstance(mActivity)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    try {
                                        EventAspect.triggerEvent("TFC_task_detail_do_photo_feedback", "执行照片反馈");

                                        // Asks for a location fix whose answer arrives later as an
                                        // "event_get_location" event. Whether lbs is already
                                        // updated when the photo comes back depends on which
                                        // finishes first.
                                        TriggerEventInstance.INSTANCE.triggerEvent(mActivity, "lbs_get_location_event", null);
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // A random UUID name makes each capture write to its own
                                        // file, so an earlier photo is never overwritten.
                                        String imgName = UUID.randomUUID().toString();
                                        strImgPath = FileUtil.getCurrentUserSDCardPath(imgName);
                                        // Below API 24 a file Uri can be handed to the camera app.
                                        // From 24 on, exposing a file Uri to another app throws,
                                        // so a MediaStore entry whose DATA column points at the
                                        // same path is inserted, and its content Uri is passed
                                        // with read and write grants.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                            Logger.e(TAG, "onAddPhotoClick Build.VERSION.SDK_INT < 24");
                                            Uri uri = Uri.fromFile(new File(strImgPath));
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                            mActivity.startActivityForResult(intent, REQUEST_THUMBNAIL);
                                        } else {
                                            Logger.e(TAG, "onAddPhotoClick Build.VERSION.SDK_INT < 24");
                                            ContentValues contentValues = new ContentValues(1);
                                            contentValues.put(MediaStore.Images.Media.DATA, strImgPath);
                                            Uri uri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                            mActivity.startActivityForResult(intent, REQUEST_THUMBNAIL);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(mActivity, R.string.transaction_picker_no_camera_permission, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }

            @Override
            public void onVideoRecordClick(final int position) {
                RxPermissions.getInstance(mActivity)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    try {
                                        Logger.e(TAG, "onVideoRecordClick init setting");
                                        EventAspect.triggerEvent("TFC_task_detail_do_video_feedback", "执行视频反馈");

                                        // Recording is 480 by 360 with duration limits of 60 and
                                        // 3; the result returns under REQUEST_CODE_GET_VIDEO_INFO.
                                        RecorderOption recorderOption = new RecorderOption(480, 360);
                                        recorderOption.setMaxVideoDuration(60);
                                        recorderOption.setMinVideoDuration(3);
                                        MediaRecorderFactory.toRecordVideoActivity(mActivity, recorderOption, REQUEST_CODE_GET_VIDEO_INFO);
                                    } catch (Exception e) {
                                        Logger.e(TAG, "onVideoRecordClick: " + e);
                                    }
                                } else {
                                    Logger.e(TAG, "onVideoRecordClick no premission init setting");
                                    Toast.makeText(mActivity, R.string.transaction_picker_no_external_storage_permission, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }

            @Override
            public void onSubmitClick(DailyTask dailyTask) {
            }

            // Both audit outcomes pass the fragment's own mDailyTask, not the listener argument,
            // with false for fail and true for pass, then close the host activity.
            @Override
            public void onAuditFail(DailyTask dailyTask) {
                WorkloadAuditSuggestionActivity.start(getActivity(), mDailyTask, false);
                getActivity().finish();
            }

            @Override
            public void onAuditPass(DailyTask dailyTask) {
                WorkloadAuditSuggestionActivity.start(getActivity(), mDailyTask, true);
                getActivity().finish();
            }
        });
        mRvFeedbacks.setAdapter(mDetailFeedbackRecyclerAdapter);

        // The voice button is only visible when the task has at least one feedback, as set in
        // initDate and updateDailyTask.
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAspect.triggerEvent("TFC_tts_play_step_audit_feedback", "检查者_语音播放_步骤");
                TtsUtil.playTtsStep(getActivity(), mIvVoice, mDailyTask);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // initDate runs only after storage permission is granted. Until then mPresenter and
        // mDailyTask stay null, and updateDailyTask and the loading dialog depend on them.
        RxPermissions.getInstance(getContext())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            try {
                                initDate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.transaction_picker_no_external_storage_permission, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    /**
     * Creates the presenter, starts listening for scanned QR codes and reads the task from the
     * host activity's intent. The voice button shows only for a task with one or more feedbacks.
     * The adapter gets the task even if reading it threw, in which case it may be null.
     */
    private void initDate() {
        mPresenter = new AuditFeedbackDetailPresenterImpl(this);
        EventBus.registerReceiver(mAddressQrcodeEventReceiver, "event_bus_receive_address_qrcode");

        try {
            mDailyTask = getActivity().getIntent().getParcelableExtra("EXTRA_DAILY_TASK");
            mIvVoice.setVisibility((mDailyTask == null || mDailyTask.getFeedbacks() == null || mDailyTask.getFeedbacks().size() <= 0) ? View.GONE : View.VISIBLE);
            CommonUtil.setDataForVideoEndAudio(mDailyTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask);
    }

    /**
     * Undoes the registrations made in initDate and onViewCreated and stops the shared audio
     * player so playback does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregisterReceiver(mAddressQrcodeEventReceiver);
        DownloadManager.INSTANCE.unregisterDownloadListener(mDetailFeedbackRecyclerAdapter.getDownloadListener());
        AudioRecordPlayer.INSTANCE.stopAndRelease();
    }

    //扫码事件处理
    private EventReceiver<String> mAddressQrcodeEventReceiver = new EventReceiver<String>() {
        @Override
        public void onEvent(String eventName, String eventPayload) {
            if (!TextUtils.isEmpty(eventPayload) && eventPayload.startsWith(TransationConfig.INSTANCE.getWebBaseUrl())) {
                TaskLocateActivity.start(getActivity(), eventPayload.replaceAll(TransationConfig.INSTANCE.getWebBaseUrl(), ""),
                        REQUEST_CODE_GET_TASK_LOCATE);
            } else {
                // Empty payloads and payloads from any other address only show the scan-error
                // toast.
                Toast.makeText(getActivity(), R.string.transaction_qrcode_scan_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GET_VIDEO_INFO) {
                if (data == null) {
                    return;
                }
                // The recorder returns its result as a serializable VideoInfo under "video_info";
                // a missing one is ignored.
                VideoInfo info = (VideoInfo) data.getSerializableExtra("video_info");
                if (info != null && mDetailFeedbackRecyclerAdapter != null) {
                    mDetailFeedbackRecyclerAdapter.setNewVideoRecord(info);
                }
            } else if (requestCode == REQUEST_THUMBNAIL) {
                // The rotation fix runs off the main thread. If it fails, the photo is kept as the
                // camera wrote it.
                RxUtil.doAsync(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // strImgPath is read when this runs, so a new photo request started before
                        // then would change which file is processed.
                        String imgPath = PhotoRoateUtil.amendRotatePhoto(strImgPath, getContext().getApplicationContext());
                        subscriber.onNext(imgPath);
                    }
                }, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onNext(strImgPath);
                    }

                    @Override
                    public void onNext(String s) {
                        // The new photo has no URL yet and is marked for zipping. Its time is the
                        // current epoch milliseconds and its location is lbs as it stands now, not
                        // when the shutter fired.
                        ImageInfo feedbackPhotos = new ImageInfo();
                        feedbackPhotos.setLocation(lbs);
                        feedbackPhotos.setLocalPath(s);
                        feedbackPhotos.setUrl(null);
                        feedbackPhotos.setZip(true);
                        feedbackPhotos.setTime(new Date().getTime());
                        if (mDetailFeedbackRecyclerAdapter != null) {
                            mDetailFeedbackRecyclerAdapter.setPhoto(feedbackPhotos);
                        }
                    }
                });
            } else if (requestCode == REQUEST_CODE_GET_TASK_LOCATE) {
                if (data == null) {
                    return;
                }
                // TaskLocateActivity returns the chosen location as a parcelable under
                // "task_address".
                TaskLocation locationCode = data.getParcelableExtra("task_address");
                if (locationCode != null && mDetailFeedbackRecyclerAdapter != null) {
                    mDetailFeedbackRecyclerAdapter.setScanCode(locationCode);
                }
            } else if (requestCode == REQUEST_PHOTO) {
                if (data == null) {
                    return;
                }
                // Unlike the other branches, a missing "ImageInfo" extra is not filtered, so the
                // adapter may receive null.
                ImageInfo feedbackPhotos = data.getParcelableExtra("ImageInfo");
                if (mDetailFeedbackRecyclerAdapter != null) {
                    mDetailFeedbackRecyclerAdapter.setPhoto(feedbackPhotos);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view goes away so it is not left attached. The
        // presenter is destroyed only if initDate created it.
        hideLoading();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroyView();
        EventBus.unregisterReceiver(receiver);
    }

    @Override
    public void loading(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * The dialog is built once and reused while shown. Touching outside does not cancel it, but a
     * back press does, and that cancels the presenter's current work.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(getActivity());
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mPresenter != null) {
                        mPresenter.cancel();
                    }
                }
            });
            mLoadingDialog.setMessage(getResources().getString(R.string.transaction_feedback_loading));
        }
        mLoadingDialog.show();
    }

    /**
     * Nulling the field means the next showLoading builds a new dialog.
     */
    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void toast(int message) {
        ToastUtils.display(getActivity(), message);
    }

    /**
     * Replaces the shown task and first cancels any presenter work, so mPresenter must already
     * exist and dailyTask must not be null. When the held task has the same non-empty transaction
     * id, its feedbacks are copied onto the incoming task. For example, an old "T1" with two
     * feedbacks and a new "T1" gives the new task those two feedbacks. A different id, or no held
     * id, replaces the task as is.
     */
    public void updateDailyTask(DailyTask dailyTask, int taskStep) {
        mPresenter.cancel();
        if (mDailyTask != null && !TextUtils.isEmpty(mDailyTask.getTransactionId())
                && mDailyTask.getTransactionId().equals(dailyTask.getTransactionId())) {
            dailyTask.setFeedbacks(mDailyTask.getFeedbacks());
            mDailyTask = dailyTask;
        } else {
            mDailyTask = dailyTask;
        }
        // Step 8 marks the task as being viewed by the checker before the adapter gets it.
        if (taskStep == 8) {
            mDailyTask.setForChecker(true);
        }
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask);

        mIvVoice.setVisibility((mDailyTask == null || mDailyTask.getFeedbacks() == null || mDailyTask.getFeedbacks().size() <= 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles only "event_get_location". The payload is turned into a string and parsed as JSON,
     * and lbs becomes city followed by road with no separator, for example "A" and "B" give "AB".
     * A missing key throws JSONException, so lbs keeps its previous value.
     */
    private EventReceiver receiver = new EventReceiver() {
        @Override
        public void onEvent(String eventName, Object eventPayload) {
            switch (eventName) {
                case "event_get_location":
                    String locatString = String.valueOf(eventPayload);
                    try {
                        JSONObject lbsJson = new JSONObject(locatString);
                        lbs = lbsJson.getString("city")
                                + lbsJson.getString("road");
                        Log.e("location", lbs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
