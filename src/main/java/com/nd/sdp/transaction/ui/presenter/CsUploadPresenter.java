/*
 * Uploads the media attached to a DailyTask's feedbacks and reports one success or failure per
 * round to an OnUploadListener. startUpload resets the round flags and runs uploadFiles on a
 * single background thread. That pass hands rich-text feedbacks to RichTextFeedbackPresenterImpl
 * and every feedback to CsServiceHelper.upload. File results come back through
 * mUploadFileListener, which writes the returned dentry ids into the matching ImageInfo, VideoInfo
 * or attachment content. It then rescans for local files that still lack an id and either queues
 * another uploadFiles pass or ends the round, while rich-text completion arrives in onFinish. A
 * round succeeds only once both isFinish and isRichFinish are true, and the task is then posted to
 * the main thread as the result; isHaveCallBack keeps the listener from hearing twice in a round.
 */
package com.nd.sdp.transaction.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.StandardImgUrls;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.cs.core.CsServiceHelper;
import com.nd.sdp.transaction.ui.presenter.impl.RichTextFeedbackPresenterImpl;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.CsUtil;
import com.nd.sdp.transaction.utils.FileUtil;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives rich-text completion through onFinish, the OnRichTextUploadListener callback, while
 * file results come through mUploadFileListener.
 */
public class CsUploadPresenter implements RichTextFeedbackPresenterImpl.OnRichTextUploadListener {
    /**
     * Used for the network check, the error strings and both upload helpers.
     */
    private Context mContext;
    /**
     * Replaced by setIdeaModel and read on the executor thread, in the callbacks, and by the
     * posted success runnable at the moment it runs rather than when it was posted.
     */
    private volatile DailyTask mTask;
    /**
     * May be null, in which case results are dropped; set by the constructor or by
     * setUploadListener.
     */
    private OnUploadListener uploadListener;
    /**
     * Set once a success or failure has been delivered in the current round and cleared by
     * initFlag, so each round reports at most once.
     */
    private boolean isHaveCallBack;
    /**
     * Maps a local path to a feedback type, filled only by formatMapFeedback for takePhoto images.
     */
    private Map<String, String> mFeedbacks;
    private static final String TAG = CsUploadPresenter.class.getName();
    /**
     * Success and file-failure results are posted here so the listener hears them on the main
     * thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RichTextFeedbackPresenterImpl richTextFeedbackPresenter;
    /**
     * True while no round is running; it starts true so the first startUpload proceeds, is cleared
     * by initFlag and set again when a round succeeds or fails.
     */
    private boolean isUploadFileFinish = true;
    /**
     * 图片、语音、视频是否已经上传完成
     */
    private boolean isFinish = false;
    /**
     * 富文本中的文字、图片、视频、语音是否已上传完成
     */
    private boolean isRichFinish = false;

    /**
     * Runs every uploadFiles pass, the first from startUpload and each one queued after a file
     * success, one at a time in submission order.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * 上传结果返回
     */
    public interface OnUploadListener {
        /**
         * 上传成功
         *
         * @param task 任务
         */
        void onUploadSuccess(DailyTask task);

        /**
         * 上传失败
         *
         * @param msg 失败提示
         */
        void onUploadFail(String msg);
    }

    /**
     * 基本任务内容反馈构造器
     *
     * @param context
     *         Context
     * @param task
     *         Task
     */
    public CsUploadPresenter(Context context, DailyTask task, OnUploadListener uploadListener) {
        mContext = context;
        mTask = task;
        this.uploadListener = uploadListener;
        mFeedbacks = new HashMap<>();
        // Passing this makes the rich-text presenter report its completion back into onFinish.
        richTextFeedbackPresenter = new RichTextFeedbackPresenterImpl(mContext, this);
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copies the rich-text upload results onto each richText feedback and marks the rich side
     * finished. It ends the round only if the file side had already finished; otherwise a later
     * file success or upload pass sees isRichFinish and ends it.
     */
    @Override
    public void onFinish(List imgs, VideoInfo video, AudioInfo audio) {
        // With a null task or feedback list nothing is copied and isRichFinish is left unchanged.
        if (mTask != null && mTask.getFeedbacks() != null) {
            for (Feedback feedback : mTask.getFeedbacks()) {
                // Every richText feedback with data receives the same image list, video and audio.
                if (TextUtils.equals("richText", feedback.getType()) && feedback.getData() != null) {
                    Attachment attachment = feedback.getData();
                    attachment.setAudio(audio);
                    attachment.setVideo(video);
                    attachment.setImgs(imgs);
                }
            }
            isRichFinish = true;

            if (isFinish) {
                isUploadFileFinish = true;
                checkAllDataUpload();
            }
        }
    }

    public void setUploadListener(OnUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * Swapping the task mid-round changes what later upload passes walk and what the success
     * result carries.
     */
    public void setIdeaModel(DailyTask task) {
        this.mTask = task;
    }

    /**
     * 提交事件反馈
     */
    public void startUpload() {
        // Calls made while a round is still running are ignored without any callback.
        if (isUploadFileFinish) {
            // Clears the per-round flags, including isHaveCallBack, so this round can report
            // again.
            initFlag();
            // 判断当前是否有网络
            if (CommonUtil.JudgeNetWorkStatus(mContext)) {
                singleThreadExecutor.execute(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        uploadFiles();
                    }
                });

            } else {
                // Runs on the caller's thread rather than through the main-thread handler, and
                // also sets isUploadFileFinish so a later startUpload is accepted.
                upLoadFail(mContext.getString(R.string.transaction_please_check_net_state_try_again_later));
            }
        }
    }

    /**
     * 文件上传是否完成
     *
     * @return boolean
     */
    public boolean isUploadFileFinish() {
        return this.isUploadFileFinish;
    }

    /**
     * Resets every round flag; isFinish and isRichFinish start false so neither side counts as
     * done until uploadFiles or a callback shows it.
     */
    private void initFlag() {
        isUploadFileFinish = false;
        isHaveCallBack = false;
        isFinish = false;
        isRichFinish = false;
    }

    /**
     * 文件上传
     */
    private void uploadFiles() {
        // 上传的文件
        boolean isUpload = false;
        // isUpload records whether anything started at all; isFileUpload and isRichUpload record
        // which side started, for the finishing step below.
        boolean isFileUpload = false;
        boolean isRichUpload = false;
        if (mTask != null && mTask.getFeedbacks() != null) {
            for (Feedback feedback : mTask.getFeedbacks()) {
                if ("richText".equals(feedback.getType()) && feedback.getData() != null) {
                    // A true result counts as a rich-text upload started, whose completion comes
                    // back through onFinish.
                    boolean isRich = richTextFeedbackPresenter.upLoad(feedback);
                    if (isRich) {
                        isUpload = true;
                        isRichUpload = true;
                    } else {
                        // Assigned on each richText feedback, so after the loop this follows the
                        // last one seen.
                        isRichUpload = false;
                    }
                }

                // Every feedback, rich text included, goes to the file helper with
                // mUploadFileListener, so file results arrive in onNotifySuccess or onNotifyFail.
                boolean isFile = CsServiceHelper.upload(feedback, mContext, mUploadFileListener);
                if (isFile) {
                    isUpload = true;
                    isFileUpload = true;
                }
            }
        }

        // A side that started nothing is marked finished here; otherwise the both-finished check
        // could never pass for it.
        if (!isRichUpload) {
            isRichFinish = true;
        }

        if (!isFileUpload) {
            isFinish = true;
        }

        // Nothing was started, or both sides already finished (a rich-text round can end inside
        // upLoad), so no callback will end the round. It ends here and success is posted. This
        // also covers a null task or feedback list.
        if (!isUpload || (isFinish && isRichFinish)) {
            isUploadFileFinish = true;
            checkAllDataUpload();
        }
    }

    /**
     * 根据Feedback解析Map集合
     *
     * @param feedback
     *         feedback
     */
    private void formatMapFeedback(Feedback feedback) {
        // Only takePhoto feedbacks are recorded; other types are ignored.
        switch (feedback.getType()) {
            case "takePhoto":
                if (feedback.getData().getUrls() != null) {
                    for (int i = 0; i < feedback.getData().getUrls().size(); i++) {
                        String path = feedback.getData().getUrls().get(i).getLocalPath();
                        // A path already in the map keeps its first type, so duplicate local paths
                        // are stored once.
                        if (!mFeedbacks.containsKey(path)) {
                            mFeedbacks.put(path, feedback.getType());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传本地视频之后,更新当前实体信息
     *
     * @param localFilePath
     *         localFilePath
     * @param dentryId
     *         dentryId
     * @param feedback
     *         feedback
     */
    private boolean updateVideoItemImgInfo(String localFilePath, String dentryId, Feedback feedback, VideoInfo videoInfo) {
        // Finds the first image in the feedback whose local path equals the uploaded file and
        // stores the dentry id as its url and as the given video's thumbnail id. It returns
        // whether a match was found.
        boolean isUpdate = false;
        if (feedback.getData() != null) {
            List<ImageInfo> imageInfos = feedback.getData().getUrls();
            if (imageInfos != null) {
                for (ImageInfo imageInfo : imageInfos) {
                    if (imageInfo != null) {
                        if (!TextUtils.isEmpty(imageInfo.getLocalPath()) && imageInfo.getLocalPath().equals(localFilePath)) {
                            imageInfo.setUrl(dentryId);
                            videoInfo.setThumbnailDentryId(dentryId);
                            isUpdate = true;
                            break;
                        }
                    }
                }
            }
        }
        return isUpdate;
    }

    /**
     * 上传本地路径之后,更新当前实体信息
     *
     * @param localFilePath
     *         localFilePath
     * @param dentryId
     *         dentryId
     * @param feedback
     *         feedback
     */
    private boolean updateImgInfo(String localFilePath, String dentryId, Feedback feedback) {
        // Finds the first image whose local path equals the uploaded file and stores the dentry id
        // as its url. For takePhoto2 the id is stored only when some standard image entry has the
        // same non-empty standard url as the image, and the search stops at that first path match
        // either way.
        boolean isUpdate = false;
        if (feedback.getData() != null) {
            List<ImageInfo> imageInfos = feedback.getData().getUrls();
            if (imageInfos != null) {
                for (ImageInfo imageInfo : imageInfos) {
                    if (imageInfo != null) {
                        if (!TextUtils.isEmpty(imageInfo.getLocalPath()) && imageInfo.getLocalPath().equals(localFilePath)) {

                            // 在上传成功后，遍历比对标准图，找到对应url
                            if ("takePhoto2".equals(feedback.getType())) {
                                List<StandardImgUrls> urlsList = feedback.getStandardImgUrls();
                                // Example: an image whose standard url is empty matches no entry,
                                // so its url stays unset and false is returned. The status scan in
                                // onNotifySuccess then keeps treating it as pending while its
                                // local file exists.
                                for (StandardImgUrls url : urlsList) {
                                    if (!TextUtils.isEmpty(url.getStandardImgUrl()) && !TextUtils.isEmpty(imageInfo.getStandardImgUrl())
                                            && url.getStandardImgUrl().equals(imageInfo.getStandardImgUrl())) {
                                        Logger.e(TAG, "updateImgInfo localFilePath := " + localFilePath + "  url.getStandardImgUrl():= " +
                                                url.getStandardImgUrl() + "  imageInfo.getStandardImgUrl() := " + imageInfo.getStandardImgUrl());
                                        imageInfo.setUrl(dentryId);
                                        isUpdate = true;
                                        break;
                                    }
                                }
                            } else {
                                imageInfo.setUrl(dentryId);
                                isUpdate = true;
                            }

                            // Later images with the same local path are left untouched.
                            break;
                        }
                    }
                }
            }
        }
        return isUpdate;
    }

    /**
     * 文件上传进度回调
     */
    private IUploadProcessListener mUploadFileListener = new IUploadProcessListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onNotifyProgress(String taskId, long uploadSize, long maxSize, float speed) {

        }

        // Each successful file writes its dentry id into the task, then rescans all feedbacks to
        // decide whether the round is done or another pass is needed.
        @Override
        public void onNotifySuccess(String taskId, Dentry dentry) {
            // Results with an empty task id or no dentry are dropped without touching any flag.
            if (!TextUtils.isEmpty(taskId)) {
                if (dentry != null) {
                    // Assumed finished here; the status scan below clears it if any local file
                    // still lacks an id.
                    isFinish = true;
                    String dentryId = dentry.getDentryId().toString();
                    String path = dentry.getPath().toString();
                    // The local file path is extracted from the task id; empty results and the
                    // literal isDownFile=false value are skipped.
                    String localFilePath = CsUtil.splitLocalPath(taskId);
                    if (!TextUtils.isEmpty(localFilePath) && !("isDownFile=false").equals(localFilePath)) {// 源文件的结果
                        List<Feedback> feedbacks = mTask.getFeedbacks();
                        // A dentry path containing /audio or /video is handled as media, and
                        // anything else as an image.
                        if (path.contains("/audio") || path.contains("/video")) {// 语音文件或者是视频文件的结果
                            for (Feedback feedback : feedbacks) {
                                if ("video2".equals(feedback.getType())) {
                                    if (feedback.getData() != null) {
                                        // For a path under /MediaRecorder, the first image with
                                        // the same local path also receives the dentry id.
                                        if (localFilePath.contains("/MediaRecorder")) {
                                            // 录制视频有截屏
                                            List<ImageInfo> imageInfos = feedback.getData().getUrls();
                                            for (ImageInfo imageInfo : imageInfos) {
                                                if (!TextUtils.isEmpty(imageInfo.getLocalPath()) && imageInfo.getLocalPath().equals(localFilePath)) {
                                                    imageInfo.setDentryId(dentryId);
                                                    break;
                                                }
                                            }
                                        }

                                        // 视频的内容 /video
                                        List<VideoInfo> videoInfos = feedback.getData().getVideos();
                                        // The first video with the same local path receives the
                                        // dentry id.
                                        for (VideoInfo videoInfo : videoInfos) {
                                            if (!TextUtils.isEmpty(videoInfo.getLocalPath()) && videoInfo.getLocalPath().equals(localFilePath)) {
                                                videoInfo.setDentryId(dentryId);
                                                break;
                                            }
                                        }

                                        // 如果path包含/video,则表示是要在截屏图片dentryId找到对应位置后，保存文件id为thumbnailDentryId
                                        if (path.contains("/video")) {
                                            if (videoInfos != null && !videoInfos.isEmpty() && videoInfos.size() > 0) {
                                                // Only the last video in the list is given the
                                                // thumbnail id, and a match ends the walk over
                                                // feedbacks.
                                                VideoInfo videoInfo = videoInfos.get(videoInfos.size() - 1);
                                                boolean isSave = updateVideoItemImgInfo(localFilePath, dentryId, feedback, videoInfo);
                                                if (isSave) {
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                } else {
                                    // Other feedback types store the id as the attachment content
                                    // when their attachment local path matches, which ends the
                                    // walk over feedbacks.
                                    if (feedback.getData() != null) {
                                        if (!TextUtils.isEmpty(feedback.getData().getLocalPath())) {
                                            if (feedback.getData().getLocalPath().equals(localFilePath)) {
                                                feedback.getData().setContent(dentryId);
                                                break;
                                            }
                                        }
                                    }

                                    // 如果path包含/video,则表示是要在截屏图片dentryId找到对应位置后，保存文件id为thumbnailDentryId
                                    if (path.contains("/video")) {
                                        // For /video results the id may instead belong to an image
                                        // in this feedback; a match also ends the walk.
                                        boolean isSave = updateImgInfo(localFilePath, dentryId, feedback);
                                        if (isSave) {
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {// 图片文件的结果
                            // Image results are written into every takePhoto or takePhoto2
                            // feedback with data, without stopping at the first match.
                            for (Feedback feedback : feedbacks) {
                                if ("takePhoto".equals(feedback.getType())) {
                                    if (feedback.getData() != null) {
                                        updateImgInfo(localFilePath, dentryId, feedback);
                                    }
                                } else if ("takePhoto2".equals(feedback.getType())) {
                                    if (feedback.getData() != null) {
                                        Logger.e(TAG, "onNotifySuccess localFilePath := " + localFilePath + " dentryId := " + dentryId);
                                        updateImgInfo(localFilePath, dentryId, feedback);
                                    }
                                }
                            }
                        }

                        // 判断图片、音频、视频的状态
                        for (Feedback feedback : feedbacks) {
                            // A feedback counts as pending when it still lacks an id, has a local
                            // path and that file exists; a missing file is not waited for.
                            Attachment attachment = feedback.getData();
                            // For audio and video the id is the attachment content; one pending
                            // attachment stops the scan.
                            if ("audio".equals(feedback.getType()) || "video".equals(feedback.getType())) {// 单独处理音频视频
                                if (attachment != null) {
                                    if (TextUtils.isEmpty(attachment.getContent()) && !TextUtils.isEmpty(attachment.getLocalPath()) && FileUtil.isFileExists
                                            (attachment.getLocalPath())) {
                                        isFinish = false;
                                        break;
                                    }
                                }
                            } else if ("video2".equals(feedback.getType())) {
                                // For video2 a video without a dentry id is pending; the inner
                                // break leaves only the video list, so later feedbacks are still
                                // scanned.
                                if (attachment != null) {
                                    List<VideoInfo> videoInfos = attachment.getVideos();
                                    if (videoInfos != null) {
                                        for (VideoInfo videoInfo : videoInfos) {
                                            if (TextUtils.isEmpty(videoInfo.getDentryId()) && !TextUtils.isEmpty(videoInfo.getLocalPath()) && FileUtil
                                                    .isFileExists(videoInfo.getLocalPath())) {
                                                isFinish = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if ("takePhoto".equals(feedback.getType()) || "takePhoto2".equals(feedback.getType())) {
                                // Example: two takePhoto images, one with a url and one with none
                                // whose file exists, leave isFinish false and queue another pass.
                                if (attachment != null) {
                                    List<ImageInfo> imageInfos = attachment.getUrls();
                                    if (imageInfos != null) {
                                        for (ImageInfo imageInfo : imageInfos) {
                                            if (TextUtils.isEmpty(imageInfo.getUrl()) && !TextUtils.isEmpty(imageInfo.getLocalPath()) && FileUtil
                                                    .isFileExists(imageInfo.getLocalPath())) {
                                                isFinish = false;
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        if (isFinish && isRichFinish) {// 如果图片、音频、视频、文字富文本都上传完成,则请求后台接口
                            isUploadFileFinish = true;
                            checkAllDataUpload();
                        } else {
                            // Otherwise another uploadFiles pass is queued on the executor; it
                            // walks all feedbacks again, recomputes both flags and can end the
                            // round itself.
                            singleThreadExecutor.execute(new Runnable() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run() {
                                    uploadFiles();
                                }
                            });
                        }
                    }
                }
            }

        }

        // Any single file failure posts a failure for the whole round on the main thread;
        // isHaveCallBack stops a second report.
        @Override
        public void onNotifyFail(String taskId, Exception e) {
            mMainHandler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    upLoadFail(mContext.getString(R.string.transaction_save_fail_try_again));
                }
            });
        }
    };

    /**
     * 上传成功
     */
    private void upLoadSuccess(DailyTask dailyTask) {
        // This guard, not the one in checkAllDataUpload, is what stops a second success when two
        // posts were queued before either ran.
        if (!isHaveCallBack) {
            isHaveCallBack = true;
            if (null != uploadListener) {
                uploadListener.onUploadSuccess(dailyTask);
            }
        }
    }

    /**
     * 上传失败
     */
    private void upLoadFail(String errMsg) {
        // Marking the round finished first lets a later startUpload begin a new round even after a
        // result was already reported.
        this.isUploadFileFinish = true;
        if (!isHaveCallBack) {
            isHaveCallBack = true;
            if (null != uploadListener) {
                uploadListener.onUploadFail(errMsg);
            }
        }
    }

    /**
     * 检查文件上传
     */
    private void checkAllDataUpload() {
        // Proceeds only when the round is marked finished and nothing has been reported yet.
        if (isUploadFileFinish && !isHaveCallBack) {
            uploadModel();
        }
    }

    /**
     * 实体上传
     */
    private void uploadModel() {
        // The success is posted to the main thread, and mTask is read when the runnable runs.
        mMainHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                upLoadSuccess(mTask);
            }
        });
    }

}
