/*
 * Uploads the images, video and audio of a rich-text feedback, then hands the attachments on for
 * submission. submit stores the task id, content and attachments in fields. When any attachment
 * still lacks a remote dentry id, it starts one file transfer per pending file, and each transfer
 * callback writes the returned id into the matching attachment and counts itself done. When the
 * last transfer ends and every attachment has an id, putData runs execPutData on an IO thread and
 * reports to the IRichTextView on the main thread. setSession supplies the remote path and session
 * for every transfer; without it each transfer fails inside transmitUpload's catch.
 */
package com.nd.cloudoffice.transaction.spotcheck.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.common.sdk.mvp.BaseMvpPresenter;
import com.nd.cloudoffice.trans.library.bean.Attachment;
import com.nd.cloudoffice.trans.library.bean.AudioInfo;
import com.nd.cloudoffice.trans.library.bean.Feedback;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.SessionBean;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.cloudoffice.trans.library.manager.FileTransmitManager;
import com.nd.cloudoffice.trans.library.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.ImageUtil;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.inter.IRichTextView;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;
import java.util.List;
import java.util.UUID;

import nd.sdp.android.im.transmit_sdk.task.interfaces.IDoAfterTransmit;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传业务
 */
public class RichTextFeedbackPresenter extends BaseMvpPresenter<IRichTextView> {
    /**
     * Source of the remote folder path and the session UUID text for every transfer; set through
     * setSession.
     */
    private SessionBean mSessionBean;
    private OnRichTextUploadListener uploadListener;
    /**
     * Kept per instance and guarded by this presenter. It goes up once per upload started and
     * down in doAfterTransmit or in the catch of transmitUpload; each submit starts it at 1 and
     * drops that 1 after all uploads have been started.
     */
    private int transmitUploadThreadNum = 0;//记录传送附件的线程数，传送完全部附件再去提交数据
    /**
     * Set by the first feedFail after a submit and cleared by submit, so the catch in
     * transmitUpload and the final check in finishUpload do not show the error toast again.
     */
    protected boolean isHaveToast;

    /**
     * These fields hold the arguments of the latest submit; upload callbacks and finishUpload read
     * and update them, so a second submit before the uploads end replaces the objects they write
     * into.
     */
    protected String mTaskId;
    protected String mContent;
    protected List<ImageInfo> mImgs;
    protected VideoInfo mVideo;
    protected AudioInfo mAudio;

    protected Context mContext;

    public RichTextFeedbackPresenter(Context context,OnRichTextUploadListener uploadListener) {
        this.uploadListener = uploadListener;
        mContext=context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected void hideLoading() {
        if (mMvpView != null) {
            mMvpView.loading(false);
        }
    }

    /**
     * Hides loading and shows the error resource; the flag it sets lets callers that check
     * isHaveToast skip a repeated toast.
     */
    protected void feedFail() {
        if (mMvpView != null) {
            mMvpView.loading(false);
            mMvpView.toast(getErrorRes());
        }
        if (!isHaveToast) {
            isHaveToast = true;
        }
    }

    /**
     * 上传选中的图片和视频
     */
    protected void uploadFiles(List<ImageInfo> imgs, VideoInfo video, AudioInfo audio) {
        if (imgs != null && !imgs.isEmpty()) {
            for (ImageInfo imageInfo : imgs) {
                // An image is sent only when it has no dentry id yet and its local file exists;
                // for isZip images the local path is first replaced by the compressed file's path,
                // so name matching in doAfterTransmit uses the compressed name.
                if (TextUtils.isEmpty(imageInfo.getDentryId()) && FileUtil.isFileExists(imageInfo.getLocalPath())) {
                    if (imageInfo.isZip()) {
                        imageInfo.setLocalPath(ImageUtil.compress(imageInfo.getLocalPath()));
                    }
                    transmitUpload(imageInfo.getLocalPath(), 1);
                }
            }
        }
        //上传选中的视频
        if (video != null) {
            // The video file is sent whenever a video is given. Until uploaded, the thumbnail
            // field holds a local file path; if that file exists it is compressed, the field is
            // switched to the compressed path, and it is sent under the video type.
            transmitUpload(video.getLocalPath(), 2);
            if (FileUtil.isFileExists(video.getThumbnailDentryId())) {
                video.setThumbnailDentryId((ImageUtil.compress(video.getThumbnailDentryId())));
                transmitUpload(video.getThumbnailDentryId(), 2);
            }
        }
        //上传语音
        if (audio != null) {
            // The audio file is sent without an existence check.
            transmitUpload(audio.getLocalPath(), 0);
        }
    }

    public void setSession(SessionBean session) {
        mSessionBean = session;
    }

    // type: 0 音频, 1 图片, 2 视频
    private String getFileNameByPath(String path, int type) {
        // Example: /sdcard/dcim/a.jpg with type 1 gives image/a.jpg; a path with no slash leaves
        // only the prefix, such as image/; a type other than 0, 1 or 2 gives an empty string.
        String name = StringUtils.substringAfterLast(path, "/");
        String fileName = "";
        switch (type) {
        case 0:
            fileName = "audio/" + name;
            break;
        case 1:
            fileName = "image/" + name;
            break;
        case 2:
            fileName = "video/" + name;
            break;
        }
        return fileName;
    }


    /**
     * 传输文件
     */
    private void transmitUpload(String media, int type) {
        // Counted before the transfer starts, so a callback that finishes at once cannot bring the
        // count to zero while other files are still being started.
        synchronized (this) {
            transmitUploadThreadNum++;
        }
        String filePath = media;
        String fileName = getFileNameByPath(media, type);
        // An empty name comes only from an unknown type; that file is not sent and a toast is
        // shown instead.
        if (fileName.equals("")) {
            mMvpView.toast(R.string.trans_library_media_not_correct);
        } else {
            try {
                // A null session throws here inside the try and is handled by the catch like a
                // failed transfer.
                String path = mSessionBean.getPath();

                FileTransmitManager.getInstance().fileUpload(filePath, fileName, path, new IDoAfterTransmit<Dentry>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public String doAfterTransmit(Dentry dentry) {
                        // A failed upload also counts as done.
                        if (dentry == null) {
                            feedFail();
                            finishUpload();
                            return "";
                        }

                        // Results are routed by remote path. "/image" fills the first ImageInfo
                        // still missing a dentry id whose file name ends the path. Under "/video",
                        // the path ending with the video's file name is the
                        // video itself and any other is its thumbnail.
                        String dentryId = dentry.getDentryId().toString();
                        String path = dentry.getPath().toString();
                        // Example: remote path .../image/a.jpg matches the first ImageInfo with no
                        // dentry id whose local path ends in /a.jpg; its dentry id and url both
                        // become the returned id.
                        if (path.contains("/image")) {
                            if (mImgs != null) {
                                for (ImageInfo info : mImgs) {
                                    if(TextUtils.isEmpty(info.getDentryId())
                                            && path.endsWith("/" + StringUtils.substringAfterLast(info.getLocalPath(), "/"))){
                                        info.setDentryId(dentryId);
                                        info.setUrl(dentryId);
                                        break;
                                    }
                                }
                            }
                        }else if (path.contains("/video")) {
                            if (mVideo != null) {
                                if (path.endsWith("/" + new File(mVideo.getLocalPath()).getName())) {
                                    mVideo.setDentryId(dentryId);
                                } else {
                                    mVideo.setThumbnailDentryId(dentryId);
                                }
                            }
                        }else if (path.contains("/audio")) {
                            mAudio.setDentryId(dentryId);
                        }
                        finishUpload();
                        return null;
                    }
                }, new IGetSession() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public UUID getSession() {
                        // UUID.fromString throws IllegalArgumentException when the stored session
                        // text is not in UUID form.
                        return mSessionBean != null ? UUID.fromString(mSessionBean.getSession()) : null;
                    }
                });
            } catch (Exception e) {
                // A failure while starting the transfer still counts the file as done, so the
                // counter can reach zero.
                e.printStackTrace();
                if (!isHaveToast) {
                    feedFail();
                }
                finishUpload();
            }
        }
    }

    /**
     * Counts one upload as done. Only the call that brings the count to zero submits the stored
     * task id, content and attachments, and only when every attachment has its dentry id.
     */
    private void finishUpload() {
        synchronized (this) {
            if (--transmitUploadThreadNum != 0) {
                return;
            }
        }
        boolean isFinished = true;
        if (mImgs != null) {
            for (ImageInfo info : mImgs) {
                if(TextUtils.isEmpty(info.getDentryId())){
                    isFinished = false;
                    break;
                }
            }
        }
        // A video counts as finished only when it has its own dentry id and its thumbnail field no
        // longer contains a path separator, meaning the local path was replaced by an uploaded id;
        // an empty thumbnail field passes.
        if (isFinished && mVideo != null && (TextUtils.isEmpty(mVideo.getDentryId()) || (!TextUtils.isEmpty(mVideo.getThumbnailDentryId())
                && mVideo.getThumbnailDentryId().contains(File.separator)))) {
            isFinished = false;
        }
        if (isFinished && mAudio != null && TextUtils.isEmpty(mAudio.getDentryId())) {
            isFinished = false;
        }
        // If any attachment still lacks an id, nothing is submitted and one error toast is shown
        // unless one was already shown.
        if (isFinished) {//最后一个线程传完，上传数据
            Log.i("luy", "上传完成，开始提交数据");
            putData(mTaskId, mContent, mImgs, mVideo, mAudio);
        } else if (!isHaveToast) {
            feedFail();
        }
    }
    protected void putData(final String id, final String content, final List<ImageInfo> imgs, final VideoInfo video, final AudioInfo audio) {
        // execPutData runs on the IO scheduler and the callbacks run on the Android main thread;
        // the subscription is kept in mCompositeSubscription so cancel can stop it.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    execPutData(id, content, imgs, video, audio);
                    subscriber.onNext(true);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        feedFail();
                    }

                    @Override
                    public void onNext(Boolean resourceBaseEntity) {
                        // Posts the list-refresh event before the view is told about the success.
                        EventBus.postEvent("event_refresh_list");
                        if (mMvpView != null) {
                            mMvpView.loading(false);
                            mMvpView.toast(getSuccessRes());
                            mMvpView.submitSuccess();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }



    /**
     * Only feedback of type richText with data is handled; its urls, video and audio are submitted
     * with empty id and content. Returns submit's result: true when transfers were started, false
     * when nothing needed uploading.
     */
    public boolean upLoad(Feedback feedback) {
        if (feedback != null && "richText".equals(feedback.getType())
                && feedback.getData() != null) {
            Attachment attachment = feedback.getData();
            if (submit("", "", attachment.getUrls(), attachment.getVideo(), attachment.getAudio())){
                return true;
            }
        }
        return false;
    }


    /**
     * Returns false without doing anything when all three are null; otherwise it returns what
     * submit returns.
     */
    public boolean upLoad(List<ImageInfo> imageInfoList,VideoInfo videoInfo,AudioInfo audioInfo){
        if (imageInfoList == null && videoInfo == null
                && audioInfo == null) {
            return false;
        }else {
            if (submit("", "", imageInfoList, videoInfo, audioInfo)){
                return true;
            }
        }
        return false;
    }


    /**
     * 具体的提交你的回执数据，子类重写
     *
     * @throws ResourceException
     */
    protected void execPutData(String ids, String content, List imgUrls, VideoInfo video, AudioInfo audio) throws ResourceException {
        // Runs on the IO thread that putData subscribes on, so the listener is called off the main
        // thread.
        if(uploadListener!=null){
            uploadListener.onFinish(imgUrls,video,audio);
        }
    }

    /**
     * Overridable resource for the error toast; the base returns 0.
     */
    protected int getErrorRes() {
        return 0;
    }

    /**
     * Overridable resource for the success toast; the base returns 0.
     */
    protected int getSuccessRes() {
        return 0;
    }

    /**
     * 点击提交时触发
     *
     * @return true 需要上传文件  false 不需要则直接提交数据
     */
    public boolean submit(String id, String content, List<ImageInfo> imgs, VideoInfo video, AudioInfo audio) {
        if (mMvpView != null) {
            mMvpView.loading(true);
        }
        isHaveToast = false;
        synchronized (this) {
            // Starts at 1 for the submit itself, and the finishUpload call below releases that
            // share only after all files have been started. Example: two images take it from 1 to
            // 3, that call brings it to 2, and the two callbacks bring it to 0.
            transmitUploadThreadNum = 1;
        }
        mTaskId = id;
        mContent = content;
        mImgs = imgs;
        mVideo = video;
        mAudio = audio;

        // With nothing pending, the stored values are submitted directly and false is returned.
        if (isNeedUpload()) {
            uploadFiles(imgs, video, audio);
            finishUpload();
            return true;
        } else {
            putData(mTaskId, mContent, mImgs, mVideo, mAudio);//直接提交附件信息
        }
        return false;
    }

    private boolean isNeedUpload() {
        boolean isNeedUpload = false;
        // Upload is needed if any image lacks a dentry id, if the video lacks one or its thumbnail
        // field still holds a local path, or if the audio lacks one; an empty image list with no
        // video or audio needs none.
        if ((mImgs != null && !mImgs.isEmpty()) || mVideo != null || mAudio != null) {
            if (mImgs != null && !mImgs.isEmpty()) {
                for (ImageInfo info : mImgs) {
                    if (TextUtils.isEmpty(info.getDentryId())){
                        isNeedUpload = true;
                        break;
                    }
                }
            }

            if (!isNeedUpload && mVideo != null && (TextUtils.isEmpty(mVideo.getDentryId()) || (!TextUtils.isEmpty(mVideo.getThumbnailDentryId())
                    && mVideo.getThumbnailDentryId().contains(File.separator)))) {
                isNeedUpload = true;
            }

            if (!isNeedUpload && mAudio != null && TextUtils.isEmpty(mAudio.getDentryId())) {
                isNeedUpload = true;
            }
        }
        return isNeedUpload;
    }

    /**
     * Clears only what was added to mCompositeSubscription, such as putData's subscription;
     * transfers started through FileTransmitManager are not added to it.
     */
    public void cancel() {
        mCompositeSubscription.clear();
    }

    /**
     * Receives the attachments, now carrying their dentry ids, when the default execPutData runs.
     */
    public interface OnRichTextUploadListener{

        void onFinish(List imgs, VideoInfo video, AudioInfo audio);
    }
}
