/*
 * Shows one daily task's feedback items in a RecyclerView backed by DetailFeedbackRecyclerAdapter,
 * and carries out what the adapter's callbacks ask for: camera, video recorder, QR place lookup,
 * file upload, submit, revoke and claiming an unclaimed task. Results come back through
 * onActivityResult, two EventBus receivers (scanned QR text and location JSON) and the presenter's
 * IView callbacks, and each path ends by handing data to the adapter and saving the task locally.
 * A submit runs in a chain: CsUploadPresenter uploads pending files, then each scan-code feedback
 * with no place content is resolved through getAddressDetail, and only then is the task marked
 * state 1 and submitted. mDailyTask is the shared state every path reads and replaces. bindView
 * must build the adapter before onViewCreated, initDate or any result handler touches it, and
 * mPresenter and mCsUploadPresenter exist only once initDate has run after storage permission is
 * granted.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.sdk.bean.UncalimedTaskResponse;
import com.nd.sdp.transaction.ui.activity.TaskLocateActivity;
import com.nd.sdp.transaction.ui.fragment.adapter.DetailFeedbackRecyclerAdapter;
import com.nd.sdp.transaction.ui.presenter.CsUploadPresenter;
import com.nd.sdp.transaction.ui.presenter.CsUploadPresenter.OnUploadListener;
import com.nd.sdp.transaction.ui.presenter.IFeedbackDetailPresenter;
import com.nd.sdp.transaction.ui.presenter.impl.FeedbackDetailPresenterImpl;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.ExceptionUtils;
import com.nd.sdp.transaction.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.InputMethodUtils;
import com.nd.sdp.transaction.utils.OfflineUtil;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.sdp.transaction.utils.TriggerEventInstance;
import com.nd.sdp.transaction.utils.TtsUtil;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class TransactionFeedbackFragment extends BaseFragment implements IFeedbackDetailPresenter.IView {
    /**
     * Its result carries a VideoInfo under "video_info", which onActivityResult passes to the
     * adapter's setNewVideoRecord.
     */
    private static final int REQUEST_CODE_GET_VIDEO_INFO = 111;//获取录像
    /**
     * The camera writes the photo to strImgPath, and onActivityResult fixes its rotation before
     * adding it to the adapter.
     */
    private static final int REQUEST_THUMBNAIL = 222;//拍照回调
    /**
     * Request code TaskLocateActivity replies under; its result carries a TaskLocation under
     * "task_address".
     */
    private static final int REQUEST_CODE_GET_TASK_LOCATE = 333;
    /**
     * Its result carries an ImageInfo parcelable under "ImageInfo", which is handed straight to
     * the adapter.
     */
    private final static int REQUEST_PHOTO = 444;
    private final static String TAG = TransactionFeedbackFragment.class.getSimpleName();
    /**
     * Set in onAddPhotoClick just before the camera opens and read back when REQUEST_THUMBNAIL
     * returns, so a second capture started before the first returns overwrites the path.
     */
    private String strImgPath = "";
    /**
     * Read from the intent and passed to the adapter; while true, onBackPressed skips the dialog
     * that counts unsubmitted items.
     */
    private boolean isNeedLearn = false;
    private NestedScrollView mNestedScrollView;
    /**
     * Vertical scroll offset saved in onPause and restored in onResume.
     */
    private int lastOffset;
    private ImageView mIvVoice;
    /**
     * Index and place id of the first scan-code feedback that still lacks place content, both
     * written by unupdateQrCode; getAddressDetail uses the key and getAddressSuccess uses the
     * index.
     */
    private int mQrPos;
    private String mQrKey;
    private DetailFeedbackRecyclerAdapter mDetailFeedbackRecyclerAdapter;
    private RecyclerView mRvFeedbacks;
    private IFeedbackDetailPresenter mPresenter;
    private ProgressDialog mLoadingDialog;
    private DailyTask mDailyTask;
    private boolean isForAudit;
    private boolean isForAdmin;
    /**
     * Default upload listener built in initDate. submit swaps its own listener into
     * mCsUploadPresenter, and only the adapter's onUploadListener callback puts this one back.
     */
    private OnUploadListener mOnUploadListener;
    private CsUploadPresenter mCsUploadPresenter;
    /**
     * Set when submit is called while uploads are still running. The default listener's success
     * path clears it and submits again, and its failure path clears it and drops the submit.
     */
    private boolean isNeedUploadBeforeSubmit;
    private LinearLayout mLlContentLayout;
    private boolean isHideRevoke;
    /**
     * Built as city plus road from the "event_get_location" event and stamped on each captured
     * photo; it stays null until that event has been parsed once.
     */
    private String lbs;//地理位置信息
    /**
     * Stored by updateDailyTask(DailyTask, int); there, values 8 and 14 mark the task as one for a
     * checker.
     */
    private int type;
    /**
     * Registered in initDate for "event_bus_receive_address_qrcode" and unregistered in onDestroy;
     * it turns scanned QR text into a place key.
     */
    private EventReceiver<String> mAddressQrcodeEventReceiver = new EventReceiver<String> () {
        @Override
        public void onEvent(String name, String content) {
            // Text that is empty or does not start with the web base URL skips this block and ends
            // at the error toast.
            if (!TextUtils.isEmpty(content) && content.startsWith(TransationConfig.INSTANCE.getWebBaseUrl())) {
                // The configured address base URL is compiled as a regular expression, so any
                // metacharacters in it act as patterns. replaceFirst("") strips the first match
                // and leaves the place key: content equal to the base followed by abc gives key
                // abc.
                Pattern p = Pattern.compile(TransationConfig.INSTANCE.getQrcodeAddressBaseUrl());
                Matcher m = p.matcher(content);
                // The pattern must match and leave a non-empty remainder, so a bare base URL
                // reaches the error toast.
                if (m.find() && !TextUtils.isEmpty(m.replaceFirst(""))) {
                    if (OfflineUtil.isOffline(mDailyTask)) {
                        OfflineUtil.saveOfflineTime(mDailyTask);
                    }

                    // With no network, the key goes straight to the adapter and a toast confirms
                    // the scan. With network, TaskLocateActivity resolves the key and answers
                    // under REQUEST_CODE_GET_TASK_LOCATE.
                    if (!CommonUtil.JudgeNetWorkStatus(getActivity())) {
                        ToastUtils.display(mActivity, mActivity.getString(R.string.transaction_task_locate_scaned));
                        mDetailFeedbackRecyclerAdapter.setScanString(m.replaceFirst(""));
                    } else {
                        //加载网络中数据
                        TaskLocateActivity.start(getActivity(), m.replaceFirst(""), REQUEST_CODE_GET_TASK_LOCATE);
                    }
                    // Returning here keeps a valid scan from reaching the error toast below.
                    return;
                }
            }
            Toast.makeText(getActivity(), R.string.transaction_qrcode_scan_error, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Registered in onViewCreated with no event name and unregistered in onDestroyView. It acts on
     * two event names by switching on name and ignores all others.
     */
    private EventReceiver receiver = new EventReceiver() {
        @Override
        public void onEvent(String name, Object data) {
            switch (name) {
                case "event_get_location":
                    // String.valueOf turns a null payload into "null", which fails to parse; the
                    // failure is logged and lbs keeps its old value.
                    String location = String.valueOf(data);
                    try {
                        JSONObject jsonObject = new JSONObject(location);
                        // 获取地理位置城市名称 及 当前路段
                        lbs = jsonObject.getString("city") + jsonObject.getString("road");
                        Log.d("location：", lbs);
                    } catch (JSONException e) {
                        Log.e(TAG, "location: ", e);
                    }
                    break;
                case "event_task_acceptance_complete":
                    // Only a DailyTask payload marks the adapter's check as complete; any other
                    // payload is ignored.
                    if (data instanceof DailyTask) {
                        mDetailFeedbackRecyclerAdapter.setCheckComplete(true);
                    }
                    break;
            }
        }
    };

    /**
     * Takes no arguments; the fragment reads its task from the host activity's intent in initDate.
     */
    public static TransactionFeedbackFragment getInstance() {
        return new TransactionFeedbackFragment();
    }

    /**
     * Uses the adapter's download listener, so bindView must already have built the adapter. The
     * receiver registered here is removed in onDestroyView, and the download listener is removed
     * in onDestroy.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.registerReceiver(receiver);
        DownloadManager.INSTANCE.registerDownloadListener(getActivity(), mDetailFeedbackRecyclerAdapter.getDownloadListener());
    }

    @Nullable
    @Override
    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.transaction_fragment_transaction_feedback, container, false);
    }

    /**
     * Finds the views, sets up touch handling that clears keyboard focus, builds the adapter with
     * its callbacks and wires the voice button.
     */
    @Override
    protected void bindView() {
        mIvVoice = (ImageView) mView.findViewById(R.id.iv_voice);
        mNestedScrollView = (NestedScrollView) mView.findViewById(R.id.scroll_view);
        mRvFeedbacks = (RecyclerView) mView.findViewById(R.id.rv_feedback);
        mRvFeedbacks.setHasFixedSize(true);
        mRvFeedbacks.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLlContentLayout = (LinearLayout) mView.findViewById(R.id.ll_content_layout);
        // With nested scrolling off, the outer NestedScrollView, whose offset is saved in onPause,
        // is what scrolls the feedback list.
        mRvFeedbacks.setNestedScrollingEnabled(false);
        // Moving focus to the content layout takes it away from any focused input field. Returning
        // false lets the touch still reach the list.
        mRvFeedbacks.setOnTouchListener(new View.OnTouchListener() {//触摸隐藏键盘
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodUtils.hideSoftInput(getContext(), view);
                mLlContentLayout.setFocusable(true);
                mLlContentLayout.setFocusableInTouchMode(true);
                mLlContentLayout.requestFocus();
                return false;
            }
        });

        // When a finger lifts, the item under the touch point takes focus. Returning false never
        // steals the gesture, so the item's own handlers still run.
        mRvFeedbacks.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    View childView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        childView.requestFocus();
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // Built here, before initDate configures it with the task and before onViewCreated reads
        // its download listener.
        mDetailFeedbackRecyclerAdapter = new DetailFeedbackRecyclerAdapter(getActivity(), mRvFeedbacks);
        mDetailFeedbackRecyclerAdapter.setOnFeedbackChangeListener(new DetailFeedbackRecyclerAdapter.OnFeedbackChangeListener() {
            @Override
            public void onChanged(DailyTask dailyTask) {
                if (OfflineUtil.isOffline(dailyTask)) {
                    OfflineUtil.saveOfflineTime(dailyTask);
                }
                updateDailyTask();
                mDetailFeedbackRecyclerAdapter.refreshSubmitBtn();
                mDetailFeedbackRecyclerAdapter.refreshInputText();
                mDetailFeedbackRecyclerAdapter.refreshVideoListViewHolder();
            }

            @Override
            public void onUploadListener(DailyTask dailyTask) {
                if (OfflineUtil.isOffline(dailyTask)) {
                    OfflineUtil.saveOfflineTime(dailyTask);
                }
                mDailyTask = dailyTask;
                mCsUploadPresenter.setUploadListener(mOnUploadListener);
                mCsUploadPresenter.setIdeaModel(mDailyTask);
                mPresenter.updateLocalSqlDate(mDailyTask, false);
                EventBus.postEvent("event_refresh_list");
                mCsUploadPresenter.startUpload();
            }

            @Override
            public void onScanChanged(DailyTask dailyTask) {
                updateDailyTask();
                mDetailFeedbackRecyclerAdapter.refreshSubmitBtn();
                mDetailFeedbackRecyclerAdapter.refreshStandardDeleteBtn();
                mDetailFeedbackRecyclerAdapter.refreshVideoListViewHolder();
            }

            @Override
            public void onAddPhotoClick(int position) {
                // RxPermissions emits a single boolean for the whole group, true only when
                // location, camera and both storage permissions are all granted.
                RxPermissions.getInstance(mActivity)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                                       @Override
                                       public void call(Boolean aBoolean) {
                                           if (aBoolean) {
                                               /**启动相机获取照片 -----start*/
                                               try {
                                                   EventAspect.triggerEvent("TFC_task_detail_do_photo_feedback", "执行照片反馈");
                                                   // A location request fires before the camera opens,
                                                   // and the photo is later stamped with whatever lbs
                                                   // holds when the result is processed.
                                                   TriggerEventInstance.INSTANCE.triggerEvent(mActivity, "lbs_get_location_event",null);

                                                   Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                   // A random UUID names the file, so each capture gets
                                                   // a new path under the current user's SD card
                                                   // folder.
                                                   UUID uuid = UUID.randomUUID();
                                                   strImgPath = FileUtil.getCurrentUserSDCardPath(uuid.toString());

                                                   // Below API 24 a plain file URI is handed to the
                                                   // camera. From 24 on, passing a file URI to another
                                                   // app throws, so a content URI with read and write
                                                   // grants is used instead.
                                                   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                                       Uri uri = Uri.fromFile(new File(strImgPath));
                                                       intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                                       intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                                       // Started from the host activity, so the result
                                                       // reaches this fragment's onActivityResult only if
                                                       // that activity passes it on.
                                                       mActivity.startActivityForResult(intent, REQUEST_THUMBNAIL);
                                                       Logger.e(TAG, "onAddPhotoClick Build.VERSION.SDK_INT < 24");
                                                   } else {
                                                       Logger.e(TAG, "onAddPhotoClick Build.VERSION.SDK_INT >= 24");
                                                       // A content URI for the file from the app's FileProvider
                                                       // (MediaStore refuses a file path from Android 10 on).
                                                       Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(strImgPath));
                                                       intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                       intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                       intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                                       mActivity.startActivityForResult(intent, REQUEST_THUMBNAIL);
                                                   }
                                               } catch (Exception e) {
                                                   Log.e(TAG, "onAddPhotoClick: ", e);
                                               }
                                               /**--------end*/
                                           } else {
                                               Toast.makeText(mActivity, R.string.transaction_picker_no_camera_permission, Toast.LENGTH_SHORT).show();
                                           }
                                       }
                                   }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Log.e(TAG, "onAddPhotoClick: ", throwable);
                                    }
                                });


            }

            @Override
            public void onVideoRecordClick(final int position) {
                RxPermissions.getInstance(mActivity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    try {
                                        Logger.e(TAG, "onVideoRecordClick init setting");
                                        int maxVideoDuration;
                                        int minVideoDuratrion;
                                        // 60 unless the item at this position is a "video2"
                                        // feedback with its own limit; see getVideoTimeLimit.
                                        maxVideoDuration = getVideoTimeLimit(position);
                                        minVideoDuratrion = 3;
                                        EventAspect.triggerEvent("TFC_task_detail_do_video_feedback", "执行视频反馈");
                                        //初始化录制设置
                                        RecorderOption recorderOption = new RecorderOption(480, 360);
                                        recorderOption.setMaxVideoDuration(maxVideoDuration);//设置最大录制时长
                                        recorderOption.setMinVideoDuration(minVideoDuratrion);//设置最小录制时长
                                        // The recorder answers under REQUEST_CODE_GET_VIDEO_INFO
                                        // with a VideoInfo extra.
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
                                Log.e(TAG, "onVideoRecordClick: ", throwable);
                            }
                        });
            }

            @Override
            public void onSubmitClick(DailyTask dailyTask, final boolean isOverdue) {
                if (CommonUtil.JudgeNetWorkStatus(getActivity())) {
                    submit(dailyTask);
                } else {
                    showOfflineDialog(dailyTask);
                }
            }

            @Override
            public void onAuditPass(DailyTask dailyTask) {
            }

            @Override
            public void onAuditFail(DailyTask dailyTask) {
            }

            @Override
            public void onRevoke(DailyTask dailyTask) {
                // The outcome comes back through revokeSuccess or the presenter's toast callbacks.
                mPresenter.revoke(dailyTask.getId());
            }

            @Override
            public void onTakeUnclaimedTask(DailyTask dailyTask) {
                // On success the presenter calls takeUnclaimedSuccess, which shows the server's
                // message before closing.
                mPresenter.takeUnclaimedTask(dailyTask.getId());
            }
        });
        mRvFeedbacks.setAdapter(mDetailFeedbackRecyclerAdapter);

        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventAspect.triggerEvent("TFC_tts_play_step_feedback", "执行者_语音播放_步骤");
                TtsUtil.playTtsStep(getActivity(), mIvVoice, mDailyTask);
            }
        });
    }

    /**
     * initDate runs only when both storage permissions are granted. If they are denied, only a
     * toast appears and the presenters and task are never set up.
     */
    @Override
    protected void initData() {
        super.initData();
        RxPermissions.getInstance(getContext())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            try {
                                initDate();
                            } catch (Exception e) {
                                Log.e(TAG, "call: ", e);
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
     * Order matters: the presenter and QR receiver come first, then the task and flags are read
     * from the intent, the default upload listener and upload presenter are built, and the adapter
     * is configured last with the loaded task.
     */
    private void initDate() {
        mPresenter = new FeedbackDetailPresenterImpl(this);
        EventBus.registerReceiver(mAddressQrcodeEventReceiver, "event_bus_receive_address_qrcode");
        try {
            // A failure reading extras is caught, so setup continues with whatever was read,
            // possibly a null task.
            Intent intent = getActivity().getIntent();
            mDailyTask = intent.getParcelableExtra("EXTRA_DAILY_TASK");
            // The voice button shows only when the task has at least one feedback item.
            mIvVoice.setVisibility((mDailyTask != null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > 0) ? View.VISIBLE : View.GONE);
            CommonUtil.setDataForVideoEndAudio(mDailyTask);
            isForAudit = intent.getBooleanExtra("extra_is_for_audit", false);
            isForAdmin = intent.getBooleanExtra("extra_is_for_admin", false);
            isHideRevoke = intent.getBooleanExtra("extra_is_hide_revoke", false);
            isHideRevoke = intent.getBooleanExtra("extra_is_hide_revoke", false);
            isNeedLearn = intent.getBooleanExtra("extra_is_need_learn", false);
            showOfflineHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On success, a non-null returned task replaces the current one, the local copy is saved
        // and the list redrawn. If a submit was waiting, it runs again now that the uploads have
        // finished.
        mOnUploadListener = new OnUploadListener() {
            @Override
            public void onUploadSuccess(DailyTask task) {
                if (task != null) {
                    mDailyTask = task;
                }
                updateDailyTask();
                hideLoading();
                if (mDetailFeedbackRecyclerAdapter != null) {
                    mDetailFeedbackRecyclerAdapter.notifyDataSetChanged();
                }
                if (isNeedUploadBeforeSubmit) {
                    isNeedUploadBeforeSubmit = false;
                    submit(mDailyTask);
                }
            }

            @Override
            public void onUploadFail(String errorMsg) {
                // A failed upload clears the pending submit, so the user must press submit again.
                isNeedUploadBeforeSubmit = false;
                updateDailyTask();
                hideLoading();
                if (mDetailFeedbackRecyclerAdapter != null) {
                    mDetailFeedbackRecyclerAdapter.notifyDataSetChanged();
                }
            }
        };

        // True only for a checker's task that is not overdue: a checker task with getIsOverdue()
        // of 1 gives false, and a non-checker task always gives false.
        boolean isCheckState = false;
        if (mDailyTask != null && mDailyTask.isForChecker()) {
            if (mDailyTask.getIsOverdue() != 0) {
                isCheckState = false;
            } else {
                isCheckState = true;
            }
        }
        // Holds the task given here. submit and onUploadListener later reset its task with
        // setIdeaModel before each upload.
        mCsUploadPresenter = new CsUploadPresenter(getActivity(), mDailyTask, mOnUploadListener);
        //设置任务以及是否是检查人
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask, isForAudit, isForAdmin, isNeedLearn);
        mDetailFeedbackRecyclerAdapter.setIsCheckState(isCheckState);
        mDetailFeedbackRecyclerAdapter.setHideRevoke(isHideRevoke);
    }

    private void showOfflineHint() {
        if (OfflineUtil.isOffline(mDailyTask)) {
            Toast.makeText(mActivity, R.string.transaction_continue_complete_offline_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when it opens a confirm dialog and so consumes the back press, and false to let
     * the caller go back. Dialogs appear only for an executor's own task in state 0 that is not
     * overdue, not an exception and not opened for audit or admin.
     */
    public boolean onBackPressed() {
        if (null != mDailyTask && mDailyTask.getIsOverdue() == 0
                && !mDailyTask.isForChecker()
                && !isForAudit && !isForAdmin
                && mDailyTask.getState() == 0 && mDailyTask.getIsException() != 1) {
            //登录用户未提交的子任务数目
            int unSubnitSize = 0;
            //登录用户是否提交了反馈
            boolean isSubmitedFeedback = false;
            if (null != mDailyTask.getFeedbacks()) {
                // Counts feedbacks still in state 0 and notes whether any other state exists.
                // States 0, 1, 0 give unSubnitSize 2 and isSubmitedFeedback true.
                for (Feedback feedback : mDailyTask.getFeedbacks()) {
                    if (feedback.getState() == 0) {
                        unSubnitSize++;
                    } else {
                        isSubmitedFeedback = true;
                    }
                }
            }
            // In that example, with a transaction id and no learning mode, the dialog shows the
            // count 2; confirming closes the activity.
            if (unSubnitSize > 0 && isSubmitedFeedback && !TextUtils.isEmpty(mDailyTask.getTransactionId()) && !isNeedLearn) {
                String title = String.format(getString(R.string.transaction_feedback_confim_to_exit), unSubnitSize);
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .content(title)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).build();
                dialog.show();
                return true;
            }
            // Reached when nothing is left unsubmitted, or when nothing was submitted yet. A task
            // whose feedbacks are all in state 1 gives unSubnitSize 0 and lands here because
            // isSubmitedFeedback is true.
            if (mDailyTask.getState() == 0 && (isSubmitedFeedback || mDailyTask.isCustomized())) {
                String title = getString(R.string.transaction_feedback_confim_to_exit_without_submit);
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .content(title)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).build();
                dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Unregisters the QR receiver and the adapter's download listener, so the adapter must still
     * exist here, and releases the shared audio player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregisterReceiver(mAddressQrcodeEventReceiver);
        DownloadManager.INSTANCE.unregisterDownloadListener(mDetailFeedbackRecyclerAdapter.getDownloadListener());
        AudioRecordPlayer.INSTANCE.stopAndRelease();//当Activity执行到onDestroy阶段，停止播放和销毁播放器
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter sees every result first, whatever its code or outcome; this fragment then
        // handles only RESULT_OK results for its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (mDetailFeedbackRecyclerAdapter != null) {
            mDetailFeedbackRecyclerAdapter.setActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GET_VIDEO_INFO) {
                if (null != data) {
                    VideoInfo videoInfo = (VideoInfo) data.getSerializableExtra("video_info");
                    if (videoInfo != null && mDetailFeedbackRecyclerAdapter != null) {
                        mDetailFeedbackRecyclerAdapter.setNewVideoRecord(videoInfo);
                    }
                }
            } else if (requestCode == REQUEST_THUMBNAIL) {
                // The rotation fix runs through RxUtil.doAsync, and the returned path becomes the
                // photo. onCompleted is never signalled, and a failed fix adds no photo but tells
                // the user.
                RxUtil.doAsync(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        /**判断图片是否旋转-----start*/
                        String stringPhotoPath = PhotoRoateUtil.amendRotatePhoto(strImgPath, getContext().getApplicationContext());
                        /**------end*/
                        subscriber.onNext(stringPhotoPath);
                    }
                }, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "amendRotatePhoto: ", e);
                        ToastUtils.display(mActivity, R.string.transaction_save_fail_try_again);
                    }

                    @Override
                    public void onNext(String s) {
                        // The timestamp is taken when the rotated path arrives, not when the
                        // shutter fired.
                        ImageInfo feedbackPhotos = new ImageInfo();
                        //设置地区
                        feedbackPhotos.setLocation(lbs);
                        //设置本地路径
                        feedbackPhotos.setLocalPath(s);
                        //设置URL
                        feedbackPhotos.setUrl(null);
                        //设置标记为待提交到cs
                        feedbackPhotos.setZip(true);
                        //设置照片时间
                        feedbackPhotos.setTime(new Date().getTime());
                        //给adapter设置图片
                        if (mDetailFeedbackRecyclerAdapter != null) {
                            mDetailFeedbackRecyclerAdapter.setPhoto(feedbackPhotos);
                        }
                    }
                });

            } else if (requestCode == REQUEST_CODE_GET_TASK_LOCATE) {
                if (data != null) {
                    TaskLocation result = data.getParcelableExtra("task_address");
                    if (result != null && mDetailFeedbackRecyclerAdapter != null) {
                        mDetailFeedbackRecyclerAdapter.setScanCode(result);
                    }
                }
            } else if (requestCode == REQUEST_PHOTO) {
                if (data != null) {
                    ImageInfo feedbackPhotos = data.getParcelableExtra("ImageInfo");
                    if (mDetailFeedbackRecyclerAdapter != null) mDetailFeedbackRecyclerAdapter.setPhoto(feedbackPhotos);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        destroyLoading();
        if (mPresenter != null) mPresenter.onDestroy();
        super.onDestroyView();
        EventBus.unregisterReceiver(receiver);
    }

    /**
     * 获取每一项有关时间长度字段
     *
     * @param position
     * @return
     */
    private int getVideoTimeLimit(int position) {
        int timelimit = 60;
        if (position != -1 && mDailyTask != null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > position) {
            Feedback feedback = mDailyTask.getFeedbacks().get(position);
            if (feedback.getType().equals("video2")) {
                timelimit = feedback.getVideosSetting().getTimelimit();
            }
        }
        return timelimit;
    }

    /**
     * Stops voice playback and adopts the given task. When uploads are done and the network is up,
     * it uploads remaining files, resolves unresolved scan-code places one by one, then marks the
     * task state 1 and submits it.
     */
    private void submit(DailyTask dailyTask) {
        AudioRecordPlayer.INSTANCE.stop();//委托人提交时停止当前正在播放的语音反馈
        mDailyTask = dailyTask;
        // While earlier file uploads are still running, only the flag is set. mOnUploadListener
        // calls submit again once an upload succeeds, and a failure drops the submit and hides the
        // loading dialog.
        if (!mCsUploadPresenter.isUploadFileFinish()) {
            loading(true);
            isNeedUploadBeforeSubmit = true;
        } else if (mPresenter != null && mDailyTask != null) {
            // Checked again here because submit is also reached from the upload listener after
            // waiting; with no network only a toast is shown.
            if (CommonUtil.JudgeNetWorkStatus(getActivity())) {
                loading(true);
                // This listener stays on mCsUploadPresenter after the submit. Only the adapter's
                // onUploadListener callback puts mOnUploadListener back.
                mCsUploadPresenter.setUploadListener(new OnUploadListener() {
                    @Override
                    public void onUploadSuccess(DailyTask task) {
                        loading(false);
                        if (task != null) {
                            mDailyTask = task;
                            // If a scan-code feedback still lacks place content, its details are
                            // fetched first and getAddressSuccess continues the chain. A null task
                            // on success stops here with the dialog already hidden.
                            if (unupdateQrCode(mDailyTask)) {
                                mPresenter.getAddressDetail(mQrKey);
                            } else {
                                // State 1 is set before the request, and submitFaild puts it back
                                // to 0 when the submit was a completing one.
                                mDailyTask.setState(1);
                                mPresenter.submit(mDailyTask, true);
                            }
                        }
                    }

                    @Override
                    public void onUploadFail(String errorMsg) {
                        loading(false);
                        ToastUtils.display(getActivity(), R.string.transaction_save_fail_try_again);
                    }
                });
                mCsUploadPresenter.setIdeaModel(mDailyTask);
                mCsUploadPresenter.startUpload();
            } else {
                ToastUtils.display(getActivity(), R.string.transaction_save_fail_try_again);
            }
        }
    }

    /**
     * Finds the first "scanCode" feedback with no content but a place id, stores its place id in
     * mQrKey and its index in mQrPos, and returns true. For feedbacks [photo, scanCode with place
     * p1 and no content], it gives index 1 and key p1. The loop in getAddressSuccess ends only
     * once the adapter's setScanCode fills that feedback's content on the objects mDailyTask
     * holds.
     */
    @SuppressWarnings("all")
    private boolean unupdateQrCode(DailyTask dailyTask) {
        boolean needUpdate = false;
        for (int i = 0; i < dailyTask.getFeedbacks().size(); i++) {
            Feedback feedback = dailyTask.getFeedbacks().get(i);
            if (feedback.getType().equals("scanCode") && feedback.getData().getContent() == null && feedback.getData().getPlace_id() != null) {
                //如果是扫码落点，尚无地点内容但有地点id
                mQrKey = feedback.getData().getPlace_id();
                mQrPos = i;
                needUpdate = true;
                break;
            }
        }
        return needUpdate;
    }

    /**
     * Saves the current task without marking it complete and tells the list to refresh; does
     * nothing while the task is null.
     */
    private void updateDailyTask() {
        if (mDailyTask != null) {
            mPresenter.updateLocalSqlDate(mDailyTask, false);
            EventBus.postEvent("event_refresh_list");
        }
    }

    /**
     * Cancels the presenter's pending work before swapping tasks. For the same transaction id, the
     * current feedbacks, which hold local edits, are moved onto the incoming task object. Types 8
     * and 14 flag it for a checker, but the adapter's check state from initDate is not recomputed.
     */
    public void updateDailyTask(DailyTask dailyTask, int type) {
        this.type = type;
        mPresenter.cancel();

        if (mDailyTask != null && !TextUtils.isEmpty(mDailyTask.getTransactionId()) && mDailyTask.getTransactionId().equals(dailyTask.getTransactionId())) {
            dailyTask.setFeedbacks(mDailyTask.getFeedbacks());
            mDailyTask = dailyTask;
        } else {
            mDailyTask = dailyTask;
        }
        if (type == 8 || type == 14) {
            mDailyTask.setForChecker(true);
        }
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask, isForAudit, isForAdmin, isNeedLearn);
        mIvVoice.setVisibility((mDailyTask != null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * The isNeedLearn parameter hides the field, so only the adapter receives the new value and
     * onBackPressed keeps using the one read from the intent.
     */
    public void updateDailyTask(DailyTask dailyTask, boolean isNeedLearn) {
        mPresenter.cancel();
        //同一事务时保留原有的反馈
        if (mDailyTask != null && !TextUtils.isEmpty(mDailyTask.getTransactionId()) && mDailyTask.getTransactionId().equals(dailyTask.getTransactionId())) {
            dailyTask.setFeedbacks(mDailyTask.getFeedbacks());
            mDailyTask = dailyTask;
        } else {
            mDailyTask = dailyTask;
        }
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask, isForAudit, isForAdmin, isNeedLearn);
        mIvVoice.setVisibility((mDailyTask != null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Builds the dialog once and reuses it. Cancelling it with back cancels the presenter's work,
     * and a dialog already showing is dismissed and shown again. Nothing happens while the
     * fragment has no activity.
     */
    private void showLoading() {
        Activity activity = getActivity();
        if (activity != null) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new ProgressDialog(activity);
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (mPresenter != null) mPresenter.cancel();
                    }
                });
                mLoadingDialog.setMessage(getResources().getString(R.string.transaction_feedback_loading));
            }
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog.show();
        }
    }

    /**
     * Keeps the instance so showLoading can reuse it.
     */
    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Drops the instance, so the next showLoading builds a new dialog for the current activity.
     */
    private void destroyLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void toast(int id) {
        ToastUtils.display(getActivity(), id);
    }

    @Override
    public void toast(String msg) {
        ToastUtils.display(getActivity(), msg);
        if (msg.equals(getActivity().getString(R.string.transaction_feedback_task_overdue))) {
        }
    }

    @Override
    public void submitSuccess(boolean isComplete, DailyTask dailyTask) {
        mDailyTask = dailyTask;
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask, isForAudit, isForAdmin, isNeedLearn);
        mPresenter.updateLocalSqlDate(mDailyTask, isComplete);
    }

    @Override
    public void submitFaild(boolean isComplete) {
        // Reverts the state 1 set just before a completing submit, so the task is again editable,
        // then saves it as not complete.
        if (isComplete) {
            mDailyTask.setState(0);
        }
        mDetailFeedbackRecyclerAdapter.setDailyTask(mDailyTask, isForAudit, isForAdmin, isNeedLearn);
        mPresenter.updateLocalSqlDate(mDailyTask, false);
    }

    @Override
    public void updateLocalSuccess(boolean isComplete) {
        EventBus.postEvent("event_refresh_list");
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
        if (isComplete) {
            Log.d(TAG, "updateLocalSuccess EVENT_REFRESH_DETAIL");
            EventBus.postEvent("event_refresh_detail");
            if (mDailyTask.getEndTime() != null && mDailyTask.getEndTime() > 0 && OfflineUtil.getRealCurrentTime() > mDailyTask.getEndTime()) {
                PageUri pageUri = new PageUri("local://com.nd.cloudoffice.tasktracking/index.html#/appeal/" + mDailyTask.getId());
                AppFactory.instance().getIApfPage().goPageForResult(pageUri, new ICallBackListener() {
                    @Override
                    public int getRequestCode() {
                        return Constants.REQUEST_CODE_H5_COMPLAIN;
                    }

                    @Override
                    public Activity getActivityContext() {
                        return getActivity();
                    }
                });
                getActivity().finish();
            }
        }
    }

    @Override
    public void updateLocalFaild() {

    }

    @Override
    public void finish() {
        EventBus.postEvent("event_refresh_list");
        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void revokeSuccess(DailyTask dailyTask) {
        // As after a submit, the tab shows and the local row stores the task the service answered.
        submitSuccess(false, dailyTask);
        // The event carries the revoked task as its payload.
        EventBus.postEvent("event_revoke_success", dailyTask);
    }

    @Override
    public void takeUnclaimedSuccess(UncalimedTaskResponse uncalimedTaskResponse) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .positiveText(R.string.transaction_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        EventBus.postEvent("event_refresh_list");
                        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
                        // finish() posts the same two events again, so receivers get each one
                        // twice.
                        finish();
                    }
                })
                .content(uncalimedTaskResponse.getMessage())
                .build();
        dialog.show();
    }

    @Override
    public void onPause() {
        hideLoading();
        lastOffset = mNestedScrollView.getScrollY();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // new Handler() binds to the calling thread's looper, the main thread in onResume, and the
        // scroll restore runs 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNestedScrollView.smoothScrollTo(0, lastOffset);
            }
        }, 200);
    }

    @Override
    public void getAddressSuccess(@NonNull TaskLocation taskLocation) {
        //设置地址详情
        if (mDetailFeedbackRecyclerAdapter != null) {
            mDetailFeedbackRecyclerAdapter.setScanCode(taskLocation, mQrPos);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unupdateQrCode(mDailyTask)) {
                    mPresenter.getAddressDetail(mQrKey);
                } else {
                    mDailyTask.setState(1);
                    mPresenter.submit(mDailyTask, true);
                }
            }
        }, 300);
    }

    @Override
    public void getAddressFail(Throwable e) {
        Toast.makeText(mActivity, ExceptionUtils.getExceptionMessage(e, R.string.transaction_task_locate_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirming saves the offline start time if the task is not yet offline. Both buttons then
     * close the screen through finish(), which also broadcasts refresh events.
     */
    private void showOfflineDialog(final DailyTask task) {
        //显示线下离线任务提示弹窗
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .positiveText(R.string.transaction_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (!OfflineUtil.isOffline(task)) {
                            OfflineUtil.saveOfflineTime(task);
                        }
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeText(R.string.transaction_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .title(R.string.transaction_continue_complete_offline_title)
                .content(R.string.transaction_continue_complete_offline_content)
                .build();
        dialog.show();
    }
}
