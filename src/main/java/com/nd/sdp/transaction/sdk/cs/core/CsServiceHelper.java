package com.nd.sdp.transaction.sdk.cs.core;

import android.content.Context;
import android.text.TextUtils;

import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.sdp.transaction.sdk.bean.Session;
import com.nd.sdp.transaction.sdk.cs.SessionProvider;
import com.nd.sdp.transaction.utils.CsUtil;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Uploads the local files of a feedback (photos, audio, video and video snapshots) to the content
 * service under the user's session folder: pictures into "/image", audio into "/audio", video and
 * its snapshots into "/video". The listener hears each file with a task id "id||local path" (read
 * back by CsUtil.splitLocalPath) and the stored file's dentry.
 */
public class CsServiceHelper {
    private static final String CS_VIDEO_FOLDER = "/video";

    /**
     * Local files on their way up: asked again while one is still going, it is not sent twice.
     */
    private static final Set<String> sUploading = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The content service's address comes from the host's settings when an upload starts, so
     * there is nothing to set up ahead.
     */
    public static void init(Context context) {
    }

    /**
     * Starts the uploads of the feedback's files that have no content-service id yet. True when
     * some file of it is on its way up (its result comes to the listener).
     */
    public static boolean upload(Feedback feedback, Context context, IUploadProcessListener listener) {
        Attachment data = feedback.getData();
        if (data == null || feedback.getType() == null) {
            return false;
        }
        boolean queued = false;
        switch (feedback.getType()) {
            case "takePhoto":
            case "takePhoto2":
                queued = uploadImages(data.getUrls(), CsUtil.CS_IMAGE_FOLDER, listener);
                break;
            case "audio":
                if (TextUtils.isEmpty(data.getContent())) {
                    queued = uploadFile(data.getLocalPath(), CsUtil.CS_AUDIO_FOLDER, listener);
                }
                break;
            // A video's snapshots go up before the video: the uploader counts a video feedback
            // done once its video is up.
            case "video":
                queued = uploadImages(data.getUrls(), CS_VIDEO_FOLDER, listener);
                if (TextUtils.isEmpty(data.getContent())) {
                    queued |= uploadFile(data.getLocalPath(), CS_VIDEO_FOLDER, listener);
                }
                break;
            case "video2":
                queued = uploadImages(data.getUrls(), CS_VIDEO_FOLDER, listener);
                List<VideoInfo> videos = data.getVideos();
                if (videos != null) {
                    for (VideoInfo video : videos) {
                        if (TextUtils.isEmpty(video.getDentryId())) {
                            queued |= uploadFile(video.getLocalPath(), CS_VIDEO_FOLDER, listener);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return queued;
    }

    private static boolean uploadImages(List<ImageInfo> images, String folder, IUploadProcessListener listener) {
        boolean queued = false;
        if (images != null) {
            for (ImageInfo image : images) {
                if (image != null && TextUtils.isEmpty(image.getUrl())) {
                    queued |= uploadFile(image.getLocalPath(), folder, listener);
                }
            }
        }
        return queued;
    }

    private static boolean uploadFile(final String localPath, String folder, final IUploadProcessListener listener) {
        if (TextUtils.isEmpty(localPath) || !new File(localPath).isFile()) {
            return false;
        }
        if (!sUploading.add(localPath)) {
            return true;
        }
        final String taskId = UUID.randomUUID() + "||" + localPath;
        final Session session = SessionProvider.getInstance().getSession();
        if (session == null || TextUtils.isEmpty(session.getSession())) {
            sUploading.remove(localPath);
            listener.onNotifyFail(taskId, new IOException("no content-service session"));
            return true;
        }
        String remotePath = session.getPath() + folder + "/" + new File(localPath).getName();
        CsManager.upload(taskId, localPath, remotePath, new IGetSession() {
            @Override
            public UUID getSession() {
                return UUID.fromString(session.getSession());
            }
        }, new IUploadProcessListener() {
            @Override
            public void onNotifyProgress(String id, long uploadSize, long maxSize, float speed) {
                listener.onNotifyProgress(id, uploadSize, maxSize, speed);
            }

            @Override
            public void onNotifySuccess(String id, Dentry dentry) {
                sUploading.remove(localPath);
                listener.onNotifySuccess(id, dentry);
            }

            @Override
            public void onNotifyFail(String id, Exception e) {
                sUploading.remove(localPath);
                listener.onNotifyFail(id, e);
            }
        });
        return true;
    }
}
