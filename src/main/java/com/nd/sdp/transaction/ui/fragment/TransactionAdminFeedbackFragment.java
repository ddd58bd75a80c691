/*
 * Shows a daily task's feedback list and collects new photo, video and QR-code location feedback
 * for it. The task is read from the host activity's intent once storage permission is granted, or
 * is pushed in later through updateDailyTask or updateDailyTaskHide, and is then handed to the
 * adapter, which renders it. The adapter's photo and video callbacks start the camera or the video
 * recorder. Their results come back through onActivityResult, where camera photos are
 * rotation-corrected off the main thread and stamped with the last known location before being
 * returned to the adapter. Two event bus receivers feed in location text, a scanned QR code and an
 * acceptance-complete signal.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import com.nd.sdp.transaction.ui.activity.TransactionAdminDetailActivity;
import com.nd.sdp.transaction.ui.fragment.adapter.AdminDetailFeedbackRecyclerAdapter;
import com.nd.sdp.transaction.ui.presenter.CsUploadPresenter;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.InputMethodUtils;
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

public class TransactionAdminFeedbackFragment extends BaseFragment {
    private static final String TAG = TransactionAdminFeedbackFragment.class.getSimpleName();
    /**
     * Request codes that onActivityResult branches on. They are kept distinct so each result
     * reaches only its own branch.
     */
    private static final int REQUEST_CODE_GET_VIDEO_INFO = 111;
    private static final int REQUEST_THUMBNAIL = 222;
    private static final int REQUEST_CODE_GET_TASK_LOCATE = 333;
    private static final int REQUEST_PHOTO = 444;
    private AdminDetailFeedbackRecyclerAdapter mDetailFeedbackRecyclerAdapter;
    private ImageView mIvVoice;
    private DailyTask mDailyTask;
    /**
     * Path of the photo the camera is asked to write. It is set just before the capture starts and
     * read again when the REQUEST_THUMBNAIL result arrives, so it must not change between the two.
     */
    private String strImgPath = "";
    /**
     * City plus road from the latest location event; it stays null until one is parsed, and each
     * new photo is stamped with it.
     */
    private String lbs;
    private RecyclerView mRvFeedbacks;
    private LinearLayout mLlContentLayout;
    private ProgressDialog mLoadingDialog;
    /**
     * Both flags come from intent extras in initDate and default to false if that read fails. They
     * are passed to the adapter on every setDailyTask call except in updateDailyTaskHide, which
     * forces admin mode on.
     */
    private boolean isForAdmin = false;
    private boolean isHideButton = false;
    /**
     * 页面状态
     */
    private int mPageState = -1;
    private CsUploadPresenter mCsUploadPresenter;
    private CsUploadPresenter.OnUploadListener mOnUploadListener;

    public static TransactionAdminFeedbackFragment getInstance() {
        return new TransactionAdminFeedbackFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This receiver is registered together with the view and unregistered in onDestroyView, so
        // location and acceptance events are only handled while the view exists.
        EventBus.registerReceiver(receiver);
        // The adapter is assigned only in bindView, so bindView has to have run before this point
        // or this dereference fails. The listener is removed again in onDestroy.
        DownloadManager.INSTANCE.registerDownloadListener(getActivity(),
                mDetailFeedbackRecyclerAdapter.getDownloadListener());
    }

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.transaction_fragment_transaction_feedback, container, false);
        return view;
    }

    @Override
    protected void bindView() {
        mIvVoice = (ImageView) mView.findViewById(R.id.iv_voice);
        mRvFeedbacks = (RecyclerView) mView.findViewById(R.id.rv_feedback);
        mRvFeedbacks.setHasFixedSize(true);
        mRvFeedbacks.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLlContentLayout = (LinearLayout) mView.findViewById(R.id.ll_content_layout);
        mRvFeedbacks.setNestedScrollingEnabled(false);
        // 触摸列表时隐藏软键盘，并让容器获取焦点
        mRvFeedbacks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodUtils.hideSoftInput(getContext(), v);
                mLlContentLayout.setFocusable(true);
                mLlContentLayout.setFocusableInTouchMode(true);
                mLlContentLayout.requestFocus();
                // Returning false leaves the touch unconsumed, so the list still scrolls and its
                // items still get their taps after the keyboard is hidden.
                return false;
            }
        });
        mDetailFeedbackRecyclerAdapter = new AdminDetailFeedbackRecyclerAdapter(getActivity(), mRvFeedbacks);

        mDetailFeedbackRecyclerAdapter
                .setOnFeedbackChangeListener(new AdminDetailFeedbackRecyclerAdapter.OnFeedbackChangeListener() {
                    @Override public void onChanged(DailyTask dailyTask) {

                    }

                    @Override
                    public void onAddPhotoClick(int position) {
                        // The photo flow asks for location, camera and storage together.
                        // RxPermissions emits a single true only when every requested permission
                        // is granted; otherwise it emits false and only the toast is shown.
                        RxPermissions.getInstance(mActivity)
                                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                                                .ACCESS_FINE_LOCATION,
                                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override public void call(Boolean granted) {
                                        if (granted) {
                                            try {
                                                EventAspect.triggerEvent("TFC_task_detail_do_photo_feedback",
                                                        "执行照片反馈");
                                                // Asks for a location fix through an event. lbs is
                                                // filled only by the receiver's event_get_location
                                                // case, so the photo is stamped with whatever
                                                // location arrived last, or null if none did.
                                                TriggerEventInstance.INSTANCE
                                                        .triggerEvent(mActivity, "lbs_get_location_event", null);
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                // A random UUID file name gives each capture its own
                                                // file, so an earlier photo is not overwritten.
                                                String name = UUID.randomUUID().toString();
                                                strImgPath = FileUtil.getCurrentUserSDCardPath(name);
                                                //照相后的照片通过回调 在 onActivityResult(int requestCode, int resultCode, Intent data) 中拿到
                                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                                                    //android 7.0以前
                                                    Uri uri = Uri.fromFile(new File(strImgPath));
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                                    // The capture is started on the host activity with
                                                    // this fragment's request code, so the result first
                                                    // arrives at that activity, which has to pass it on
                                                    // to onActivityResult below.
                                                    mActivity.startActivityForResult(intent, REQUEST_THUMBNAIL);
                                                    Logger.e(TAG, "onAddPhotoClick Build.VERSION.SDK_INT < 24");
                                                } else {
                                                    Logger.e(TAG, "onAddPhotoClick Build.VERSION.SDK_INT >= 24");
                                                    ContentValues contentValues = new ContentValues(1);
                                                    contentValues.put(MediaStore.Images.Media.DATA, strImgPath);
                                                    Uri uri = mActivity.getContentResolver().insert(MediaStore.Images
                                                            .Media.EXTERNAL_CONTENT_URI, contentValues);
                                                    // The camera app needs read and write access to the
                                                    // content Uri so it can write the picture into it.
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                                    mActivity.startActivityForResult(intent, REQUEST_THUMBNAIL);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(mActivity, R.string.transaction_picker_no_camera_permission,
                                                    Toast
                                                            .LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });

                    }

                    @Override
                    public void onUploadListener(DailyTask dailyTask) {

                    }

                    @Override public void onVideoRecordClick(int position) {
                        RxPermissions.getInstance(mActivity)
                                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override public void call(Boolean granted) {
                                        if (granted) {
                                            try {
                                                EventAspect.triggerEvent("TFC_task_detail_do_video_feedback",
                                                        "执行视频反馈");
                                                // The recorder is set up with a 480 by 360 frame and
                                                // a minimum duration of 3 and a maximum of 60. The
                                                // recorded clip comes back under
                                                // REQUEST_CODE_GET_VIDEO_INFO.
                                                RecorderOption recorderOption = new RecorderOption(480, 360);
                                                recorderOption.setMaxVideoDuration(60);
                                                recorderOption.setMinVideoDuration(3);
                                                MediaRecorderFactory.toRecordVideoActivity(mActivity,
                                                        recorderOption, REQUEST_CODE_GET_VIDEO_INFO);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(mActivity, R.string
                                                            .transaction_picker_no_external_storage_permission,
                                                    Toast
                                                            .LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });

                    }

                    @Override
                    public void onSubmitClick(DailyTask dailyTask) {
                    }

                    @Override public void onAuditFail(DailyTask dailyTask) {
                    }

                    @Override public void onAuditPass(DailyTask dailyTask) {
                    }
                });
        mRvFeedbacks.setAdapter(mDetailFeedbackRecyclerAdapter);
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAspect.triggerEvent("TFC_tts_play_step_admin_feedback", "管理员_语音播放_步骤");
                TtsUtil.playTtsStep(getActivity(), mIvVoice, mDailyTask);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Loading the task is gated on storage permission. If it is denied, initDate never runs,
        // so mDailyTask stays null, the adapter gets no task and the QR-code receiver is never
        // registered.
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
                            Toast.makeText(getContext(), R.string.transaction_picker_no_external_storage_permission,
                                    Toast.LENGTH_SHORT).show();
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

    private void initDate() {
        // This receiver is registered only here but unregistered in onDestroy, so it stays active
        // for the fragment's whole lifetime once permission is granted.
        EventBus.registerReceiver(mAddressQrcodeEventReceiver, "event_bus_receive_address_qrcode");
        try {
            Intent intent = getActivity().getIntent();
            mDailyTask = intent.getParcelableExtra("EXTRA_DAILY_TASK");
            // The voice button is shown only when the task has at least one feedback. For example,
            // a null task, null feedbacks or an empty list give GONE, while two feedbacks give
            // VISIBLE.
            mIvVoice.setVisibility(mDailyTask == null ? View.GONE : mDailyTask.getFeedbacks() == null ? View
                    .GONE : mDailyTask.getFeedbacks().size() > 0 ? View.VISIBLE : View.GONE);
            CommonUtil.setDataForVideoEndAudio(mDailyTask);
            isForAdmin = intent.getBooleanExtra("extra_is_for_admin", false);
            isHideButton = intent.getBooleanExtra("hide_button", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only TransactionAdminDetailActivity supplies a page state. Under any other host it stays
        // -1, which means no state was set.
        if (getActivity() instanceof TransactionAdminDetailActivity) {
            mPageState = ((TransactionAdminDetailActivity) getActivity()).getPageState();
        }
        // Any page state other than -1 marks the task as coming from task tracing.
        if (mPageState != -1) {
            mDetailFeedbackRecyclerAdapter.setDailyTaskIsFromTaskTrace(true);
        }
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask, isForAdmin, isHideButton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initDate and onViewCreated, then stops and releases the
        // shared audio player.
        EventBus.unregisterReceiver(mAddressQrcodeEventReceiver);
        DownloadManager.INSTANCE.unregisterDownloadListener(mDetailFeedbackRecyclerAdapter.getDownloadListener());
        AudioRecordPlayer.INSTANCE.stopAndRelease();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter sees every result first, including cancelled ones; the fragment itself
        // reacts only to RESULT_OK.
        if (mDetailFeedbackRecyclerAdapter != null) {
            mDetailFeedbackRecyclerAdapter.setActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GET_VIDEO_INFO) {
                if (data != null) {
                    // A result without video_info, or without data, is ignored.
                    VideoInfo videoInfo = (VideoInfo) data.getSerializableExtra("video_info");
                    if (videoInfo == null) {
                        return;
                    }
                    if (mDetailFeedbackRecyclerAdapter != null) {
                        mDetailFeedbackRecyclerAdapter.setNewVideoRecord(videoInfo);
                    }
                }
            } else if (requestCode == REQUEST_THUMBNAIL) {

                //判断照片是否需要旋转，异步处理
                RxUtil.doAsync(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // amendRotatePhoto returns the path to use from here on, which becomes the
                        // image's local path in onNext.
                        String stringPhotoPath = PhotoRoateUtil.amendRotatePhoto(strImgPath, getContext()
                                .getApplicationContext());
                        subscriber.onNext(stringPhotoPath);
                    }
                }, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rotation failed, so the photo is kept as the camera wrote it.
                        e.printStackTrace();
                        onNext(strImgPath);
                    }

                    @Override
                    public void onNext(String s) {
                        // The new image is local only: it has no URL yet, is marked for zipping,
                        // and records the current time in milliseconds together with the last
                        // location string.
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setLocation(lbs);
                        imageInfo.setLocalPath(s);
                        imageInfo.setUrl(null);
                        imageInfo.setZip(true);
                        imageInfo.setTime(new Date().getTime());

                        if (mDetailFeedbackRecyclerAdapter != null) {
                            mDetailFeedbackRecyclerAdapter.setPhoto(imageInfo);
                        }
                    }
                });


            } else if (requestCode == REQUEST_CODE_GET_TASK_LOCATE) {
                if (data != null) {
                    // The picked location is passed to the adapter as a scan-code result; a
                    // missing task_address extra ends handling here.
                    TaskLocation taskLocation = data.getParcelableExtra("task_address");
                    if (taskLocation == null) {
                        return;
                    }
                    if (mDetailFeedbackRecyclerAdapter != null) {
                        mDetailFeedbackRecyclerAdapter.setScanCode(taskLocation);
                    }
                }
            } else if (requestCode == REQUEST_PHOTO) {
                if (data != null) {
                    // The ImageInfo extra is passed to the adapter as is, even when it is absent
                    // and therefore null.
                    ImageInfo imageInfo = data.getParcelableExtra("ImageInfo");
                    if (mDetailFeedbackRecyclerAdapter != null) {
                        mDetailFeedbackRecyclerAdapter.setPhoto(imageInfo);
                    }
                }
            }
        }
    }

    /**
     * Handles a scanned QR code. Only text that starts with the configured web base URL is
     * accepted, and the base URL is stripped before the rest is sent to TaskLocateActivity. For
     * example, a scan of the base URL followed by an id passes just the id, and the chosen
     * location returns under REQUEST_CODE_GET_TASK_LOCATE.
     */
    private EventReceiver<String> mAddressQrcodeEventReceiver = new EventReceiver<String>() {
        @Override
        public void onEvent(String eventName, String data) {
            if (!TextUtils.isEmpty(data) && data.startsWith(TransationConfig.INSTANCE.getWebBaseUrl())) {
                TaskLocateActivity.start(getActivity(), data.replaceAll(TransationConfig.INSTANCE.getWebBaseUrl(),
                        ""), REQUEST_CODE_GET_TASK_LOCATE);
            } else {
                // Empty text or text that does not start with the base URL only shows an error
                // toast.
                Toast.makeText(getActivity(), R.string.transaction_qrcode_scan_error, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Handles two events by name; any other event name falls through the switch and is ignored.
     */
    private EventReceiver receiver = new EventReceiver() {

        @Override
        public void onEvent(String eventName, Object data) {
            switch (eventName) {
                case "event_get_location":
                    // The data is parsed as JSON and the city and road are joined with no
                    // separator. For example, city A and road B give lbs "AB". A missing key
                    // throws JSONException, which leaves lbs at its previous value.
                    String locationStr = String.valueOf(data);
                    try {
                        JSONObject jsonObject = new JSONObject(locationStr);
                        String city = jsonObject.getString("city");
                        String road = jsonObject.getString("road");
                        lbs = city + road;
                        Log.e("location", lbs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "event_task_acceptance_complete":
                    // Only a DailyTask payload marks the adapter's check as complete; any other
                    // payload is ignored.
                    if (data != null && data instanceof DailyTask) {
                        mDetailFeedbackRecyclerAdapter.setCheckComplete(true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregisterReceiver(receiver);
    }

    /**
     * Replaces the shown task. When the current task has a non-empty transaction id equal to the
     * new one's, the feedbacks already loaded are carried over onto the new object. In that case,
     * or when the checker flag is set, dailyTask is dereferenced and must be non-null.
     */
    public void updateDailyTask(DailyTask dailyTask, int type, boolean isSelectiveCheck) {
        if (mDailyTask != null && !TextUtils.isEmpty(mDailyTask.getTransactionId()) && mDailyTask.getTransactionId()
                .equals(dailyTask.getTransactionId())) {
            //同一事务时保留已有的反馈列表
            dailyTask.setFeedbacks(mDailyTask.getFeedbacks());
            mDailyTask = dailyTask;
        } else {
            mDailyTask = dailyTask;
        }
        // Type 8 or a selective check marks the task for the checker before it reaches the
        // adapter.
        if (type == 8 || isSelectiveCheck) {
            mDailyTask.setForChecker(true);
        }
        // The selective-check flag is set before setDailyTask so the adapter already has it when
        // it binds the new task.
        mDetailFeedbackRecyclerAdapter.setSelectiveCheck(isSelectiveCheck);
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask, isForAdmin, isHideButton);
        // Voice button visibility is recomputed, because the feedback list may have changed with
        // the new task.
        mIvVoice.setVisibility(mDailyTask == null ? View.GONE : mDailyTask.getFeedbacks() == null ? View
                .GONE : mDailyTask.getFeedbacks().size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Works like updateDailyTask, but always marks the task for the checker, always passes true
     * for the admin flag and also passes the spot-check-history flag to the adapter.
     */
    public void updateDailyTaskHide(DailyTask dailyTask, int type, boolean isSelectiveCheck, boolean
            isSpotCheckHistory) {
        if (mDailyTask != null && !TextUtils.isEmpty(mDailyTask.getTransactionId()) && mDailyTask.getTransactionId()
                .equals(dailyTask.getTransactionId())) {
            //同一事务时保留已有的反馈列表
            dailyTask.setFeedbacks(mDailyTask.getFeedbacks());
            mDailyTask = dailyTask;
        } else {
            mDailyTask = dailyTask;
        }
        // This call is unconditional, so dailyTask must be non-null here.
        mDailyTask.setForChecker(true);
        mDetailFeedbackRecyclerAdapter.setSelectiveCheck(isSelectiveCheck);
        // Both flags are set on the adapter before setDailyTask, so they apply when the task is
        // bound.
        mDetailFeedbackRecyclerAdapter.setSpotCheckHistory(isSpotCheckHistory);
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask, true, isHideButton);
        mIvVoice.setVisibility(mDailyTask == null ? View.GONE : mDailyTask.getFeedbacks() == null ? View
                .GONE : mDailyTask.getFeedbacks().size() > 0 ? View.VISIBLE : View.GONE);
    }


}
