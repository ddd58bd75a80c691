/*
 * Presenter for the task acceptance screen. It loads a task or a session for the view, checks a
 * rating form, uploads any attached audio, images and video through a rich-text feedback
 * presenter, and then sends the acceptance through one of three service calls. submit copies the
 * form into fields that check later reads on an io thread, so submit must run before upload or
 * check. Upload results come back through onFinish, which calls check. check posts bus events and
 * reports to the view on the main thread. Its subscription is kept in mCompositeSubscription,
 * which cancel clears.
 */
package com.nd.cloudoffice.transaction.spotcheck.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.common.sdk.mvp.BaseMvpPresenter;
import com.nd.cloudoffice.trans.library.bean.AudioInfo;
import com.nd.cloudoffice.trans.library.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.DailyTaskResponse;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.SessionBean;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.cloudoffice.trans.library.utils.FileUtil;
import com.nd.cloudoffice.transaction.spotcheck.sdk.manager.ServiceManager;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.inter.ITaskView;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 任务验收，提供加载任务、获取会话及提交验收（含重做）的服务接口
 */
public class TaskAcceptancePresenter extends BaseMvpPresenter<ITaskView> implements RichTextFeedbackPresenter.OnRichTextUploadListener {

    private static final String TAG = TaskAcceptancePresenter.class.getName();
    private RichTextFeedbackPresenter richTextFeedbackPresenter;
    private Map<String, String> mFeedbacks = new HashMap<>();
    /**
     * Set only by submit and read by check. When the submit is not a redo, the executor is
     * replaced by the original executor, so the stored pair always names who the task goes to.
     */
    private String mId, mExecutorId, mExecutorName;
    private AudioInfo mAudioInfo;
    private String mReason;
    /**
     * Star rating from 1 upward. Values below 3 trigger the redo and reason checks in submit.
     */
    private int mRating;
    private boolean mRedo;
    /**
     * A value of -1 means no redo date was picked. A low-rated redo with -1 is rejected before it
     * is stored here.
     */
    private long mRedoDateTime;
    private List<VideoInfo> mVideoInfos;
    /**
     * Together with mIsSelectiveCheck this picks the endpoint in check. Selective check is tested
     * first, so it wins when both flags are true.
     */
    private boolean mIsForAdmin;
    private boolean mIsSelectiveCheck;


    public TaskAcceptancePresenter(Context context) {
        // Registers this presenter as the upload listener, so finished uploads come back through
        // onFinish and then go on to check; a failed upload ends the submit on the screen.
        richTextFeedbackPresenter = new RichTextFeedbackPresenter(context, this) {
            @Override
            protected void feedFail() {
                super.feedFail();
                uploadFailed();
            }
        };
    }

    /** On the main thread (an upload ends on its own): the screen closes its dialog and shows the failure. */
    private void uploadFailed() {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (mMvpView != null) {
                    mMvpView.loading(false);
                    mMvpView.submitFailed(AppFactory.instance().getApplicationContext().getString(R.string.trans_library_submit_fail));
                }
            }
        });
    }


    /**
     * Hands the session to the rich-text presenter that performs the uploads started by upload.
     */
    public void setSessionBean(SessionBean mSessionBean) {
        richTextFeedbackPresenter.setSession(mSessionBean);
    }

    /**
     * 获取任务验收会话信息
     */
    public void getSession() {
        Subscriber<SessionBean> subscriber = new Subscriber<SessionBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mMvpView != null) {
                    mMvpView.showToastMessage(e.getMessage());
                }
            }

            @Override
            public void onNext(SessionBean sessionEntity) {
                if (null != mMvpView) {
                    mMvpView.setSession(sessionEntity);
                }
            }
        };
        toSubscribe(ServiceManager.getInstance().getSession(), subscriber);
    }


    /**
     * The loading indicator turned on here is turned off in both onError and onNext. Each outcome
     * leaves the view either with the task or in its failed state.
     */
    public void getTask(String taskId) {
        mMvpView.loading(true, R.string.trans_library_loading);
        Subscriber<DailyTask> subscriber = new Subscriber<DailyTask>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mMvpView != null) {
                    mMvpView.loading(false, R.string.trans_library_loading);
                    mMvpView.toast(R.string.trans_library_feedback_query_error);
                    mMvpView.getTaskFailed();
                }
            }

            @Override
            public void onNext(DailyTask dailyTask) {
                if (mMvpView != null) {
                    mMvpView.loading(false, R.string.trans_library_loading);
                    // A null task is reported the same way as a request error, with the
                    // query-error toast and getTaskFailed.
                    if (dailyTask == null) {
                        mMvpView.toast(R.string.trans_library_feedback_query_error);
                        mMvpView.getTaskFailed();
                    } else {
                        mMvpView.getTaskSuccess(dailyTask);
                    }
                }
            }
        };
        toSubscribe(ServiceManager.getInstance().getTask(taskId), subscriber);
    }

    /**
     * 提交验证任务信息
     */
    public void submit(String id, String executorId, String executorName, String originExecutorId, String originExecutorName, String reason, int rating, boolean redo, long redoDateTime, AudioInfo audioInfo, boolean isForAdmin, boolean isSelectiveCheck, List<ImageInfo> imgs, List<VideoInfo> videos, boolean isChecked) {
        // The checks run in order and only the first failing one is shown. A rating below 3 counts
        // as low: a redo then needs a date (-1 means none picked), and a reason is needed unless
        // audio, at least one video or at least one image is given.
        if (rating <= 0) {
            mMvpView.toast(R.string.trans_library_rating_empty);
        } else if (rating < 3 && redo && redoDateTime == -1) {
            mMvpView.toast(R.string.trans_library_select_redo_date_time);
        } else if (audioInfo == null && (videos == null || videos.size() == 0) && (imgs == null || imgs.size() == 0) && rating < 3 && TextUtils.isEmpty(reason)) {
            mMvpView.toast(R.string.trans_library_rating_reason);
        } else {

            // A redo needs a newly chosen executor, and an empty id stops the submit with a
            // prompt. Without redo, the original executor and name are kept.
            if (redo) {
                if ("".equals(executorId)) {
                    mMvpView.toast(R.string.trans_spot_check_please_choose_executor);
                    return;
                }
            } else {
                executorId = originExecutorId;
                executorName = originExecutorName;
            }

            // The values are stored in fields because check reads them later, possibly after an
            // asynchronous upload whose callback carries only the media.
            mId = id;
            mExecutorId = executorId;
            mExecutorName = executorName;
            mReason = reason;
            mRating = rating;
            mRedo = redo;
            mRedoDateTime = redoDateTime;
            mAudioInfo = audioInfo;
            mVideoInfos = videos;

            mMvpView.loading(true);
            mIsForAdmin = isForAdmin;
            mIsSelectiveCheck = isSelectiveCheck;
            // An upload happens only for audio whose local file exists, or for non-empty video or
            // image lists. Example: audio whose file is missing, with no images or videos, goes
            // straight to check(null, null, null, null). mAudioInfo is still set, so the service
            // call in check still receives it.
            if ((audioInfo != null && FileUtil.exists(audioInfo.getLocalPath())) || (videos != null && videos.size() > 0) || (imgs != null && imgs.size() > 0)) {
                upload(audioInfo, imgs, videos);
            } else {
                check(null, null, null, null);
            }
        }
    }


    /**
     * Called directly by submit when there is nothing to upload, or by onFinish after an upload.
     * imgs and videos are the uploaded results, and they are passed to the service together with
     * the stored form fields.
     */
    public void check(final String dentryId, final String localPath, final List<ImageInfo> imgs, final List<VideoInfo> videos) {
        Observable<DailyTask> feedback = Observable.create(new Observable.OnSubscribe<DailyTask>() {
            @Override
            public void call(Subscriber<? super DailyTask> subscriber) {
                try {
                    JsonObject feedback = new JsonObject();
                    feedback.addProperty("star", mRating);
                    if (mRedo) {
                        feedback.addProperty("redo", mRedo);
                        feedback.addProperty("end_time", mRedoDateTime);
                    }
                    if (dentryId != null) {
                        feedback.addProperty("url", dentryId);
                        feedback.addProperty("duration", mAudioInfo != null ? mAudioInfo.getDuration() : 0L);
                        feedback.addProperty("type", "amr");
                    }
                    feedback.addProperty("desc", mReason);
                    DailyTaskResponse response = null;

                    // Selective check is tested before admin, and the plain acceptance call is the
                    // fallback. All three take the same arguments.
                    if (mIsSelectiveCheck) {
                        response = ServiceManager.getInstance().putSelectiveCheck(mId, mExecutorId, mExecutorName, mRating, mRedo, mRedoDateTime, mReason, imgs, videos, mAudioInfo);
                    } else if (mIsForAdmin) {
                        response = ServiceManager.getInstance().putTaskAcceptanceAdmin(mId, mExecutorId, mExecutorName, mRating, mRedo, mRedoDateTime, mReason, imgs, videos, mAudioInfo);

                    } else {
                        response = ServiceManager.getInstance().putTaskAcceptance(mId, mExecutorId, mExecutorName, mRating, mRedo, mRedoDateTime, mReason, imgs, videos, mAudioInfo);
                    }
                    // Success needs a non-null response, a non-null item and the code "OK".
                    // Otherwise the response message, or the generic submit-failure text when
                    // there is no response, becomes the exception message shown by submitFailed.
                    if (response == null || response.getItem() == null || !"OK".equals(response.getCode())) {
                        String errorMsg = response != null ? response.getMessage() : AppFactory.instance().getApplicationContext().getString(R.string.trans_library_submit_fail);
                        throw new Exception(errorMsg);
                    }

                    // Posted from the io thread before the item is emitted, with the item
                    // serialized to JSON.
                    EventBus.postEvent("event_task_refresh_database", JSON.toJSONString(response.getItem()));
                    subscriber.onNext(response.getItem());
                } catch (ResourceException e) {
                    subscriber.onError(e);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });

        // The service call runs on an io thread and the callbacks run on the main thread. Adding
        // the subscription lets cancel drop a pending submit.
        Subscription subscription = feedback.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DailyTask>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including a non-OK response, turns off loading and passes
                        // the exception message to the view.
                        mMvpView.loading(false);
                        mMvpView.submitFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(DailyTask taskEntity) {
                        // Several listeners are told in turn: the list refresh, the database
                        // change, the completion event and the trace reload. Only after that is
                        // the view told that submission succeeded for the stored id.
                        EventBus.postEvent("event_refresh_list");
                        EventBus.postEvent("EVENT_DATABASE_DATA_CHANGED");
                        // The task flow's screens hear this event with their own task class.
                        EventBus.postEvent("event_task_acceptance_complete", JSON.parseObject(JSON.toJSONString(taskEntity), com.nd.sdp.transaction.sdk.bean.DailyTask.class));
                        EventBus.postEvent("event_task_trace_to_load_data");
                        mMvpView.loading(false);
                        mMvpView.submitSuccess(mId);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Only the first video is uploaded, so with two videos just videos.get(0) is sent. When there
     * is a video, images and audio go along with it. Without a video, audio goes alone when there
     * are no images, images and audio go together, or images go alone when there is no audio.
     */
    public void upload(AudioInfo audioInfo, List<ImageInfo> imgs, List<VideoInfo> videos) {

        if (videos != null && videos.size() > 0) {
            richTextFeedbackPresenter.upLoad(imgs, videos.get(0), audioInfo);

        } else if ((imgs == null || imgs.size() == 0) && audioInfo != null) {
            richTextFeedbackPresenter.upLoad(null, null, audioInfo);

        } else if (imgs != null && imgs.size() > 0 && audioInfo != null) {
            richTextFeedbackPresenter.upLoad(imgs, null, audioInfo);

        } else {
            richTextFeedbackPresenter.upLoad(imgs, null, null);
        }
    }

    private void audioUploadError() {
        mMvpView.loading(false);
        mMvpView.toast(AppFactory.instance().getApplicationContext().getString(R.string.trans_library_audio_file_upload_fail));
    }

    @Override
    public void onFinish(List imgs, VideoInfo video, AudioInfo audio) {
        // When the upload result has no images, no video and no audio, it is treated as a failed
        // upload. Loading stops with the session-failure message and check is not called.
        if (imgs == null && video == null && audio == null) {
            mMvpView.loading(false);
            mMvpView.toast(AppFactory.instance().getApplicationContext().getString(R.string.trans_library_get_session_fail));
            return;
        }
        // The single uploaded video is wrapped in a list, and the list is empty when there is
        // none. check therefore always receives a non-null video list from here.
        List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
        if (video != null) {
            videoInfos.add(video);
        }

        if (audio == null) {
            check(null, null, imgs, videoInfos);
        } else {
            // Audio is routed by which of its fields are set. With both dentry id and local path,
            // both are passed. With only the local path, dentryId is null. With only the dentry
            // id, localPath is null. When both are empty, none of these branches calls check.
            if (TextUtils.isEmpty(audio.getDentryId()) || TextUtils.isEmpty(audio.getLocalPath())) {
                if (!TextUtils.isEmpty(audio.getLocalPath())) {
                    check(null, audio.getLocalPath(), imgs, videoInfos);
                } else if (!TextUtils.isEmpty(audio.getDentryId())) {
                    check(audio.getDentryId(), null, imgs, videoInfos);
                }
            } else {
                check(audio.getDentryId(), audio.getLocalPath(), imgs, videoInfos);
            }
        }
    }

    /**
     * CompositeSubscription.clear unsubscribes everything added so far and keeps the composite
     * usable for later submits.
     */
    public void cancel() {
        mCompositeSubscription.clear();
    }
}
