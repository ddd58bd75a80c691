/*
 * Uploads a richText feedback's files straight through CsManager, sharing one content-service
 * session among them, and counts outstanding uploads in an AtomicInteger. upLoad starts every
 * upload. send raises the count for each one and writes the new id back through a Target, and done
 * lowers it. The count reaches zero only after upLoad has passed its own done call and every
 * started upload has succeeded, which triggers onFinish with the updated lists. Uploads run
 * asynchronously, so onFinish may come after upLoad returns.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.sdp.transaction.sdk.bean.Session;
import com.nd.sdp.transaction.sdk.cs.SessionProvider;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads the pictures, video and audio of a richText feedback that have no content-service id
 * yet, gives each its dentry id, and reports the lists once all are up. A failed upload ends the
 * round without a report.
 */
public class RichTextFeedbackPresenterImpl {
    private final Context mContext;
    private final OnRichTextUploadListener mUploadListener;

    public interface OnRichTextUploadListener {
        void onFinish(List imgs, VideoInfo video, AudioInfo audio);
    }

    public RichTextFeedbackPresenterImpl(Context context, OnRichTextUploadListener uploadListener) {
        mContext = context;
        mUploadListener = uploadListener;
    }

    /**
     * True when files of the feedback went up (onFinish follows); false when there was nothing
     * to upload.
     */
    public boolean upLoad(Feedback feedback) {
        // Other feedback types, or a feedback with no attachment, upload nothing and return false.
        if (feedback == null || !"richText".equals(feedback.getType()) || feedback.getData() == null) {
            return false;
        }
        final Attachment data = feedback.getData();
        // One count stands for this pass itself, so uploads that end before the last one starts
        // don't report early.
        final AtomicInteger pending = new AtomicInteger(1);
        // Fetched lazily for the first file that needs it and reused for the rest; it stays null
        // when nothing needs uploading.
        Session session = null;
        if (data.getImgs() != null) {
            for (final ImageInfo image : data.getImgs()) {
                // Only items with no id and an existing local file are sent, so a repeat call
                // skips whatever already has an id.
                if (TextUtils.isEmpty(image.getDentryId()) && isFile(image.getLocalPath())) {
                    session = send(session, image.getLocalPath(), "/image", pending, data, new Target() {
                        public void set(String dentryId) {
                            image.setDentryId(dentryId);
                            image.setUrl(dentryId);
                        }
                    });
                }
            }
        }
        final VideoInfo video = data.getVideo();
        if (video != null && TextUtils.isEmpty(video.getDentryId()) && isFile(video.getLocalPath())) {
            session = send(session, video.getLocalPath(), "/video", pending, data, new Target() {
                public void set(String dentryId) {
                    video.setDentryId(dentryId);
                }
            });
        }
        final AudioInfo audio = data.getAudio();
        if (audio != null && TextUtils.isEmpty(audio.getDentryId()) && isFile(audio.getLocalPath())) {
            session = send(session, audio.getLocalPath(), "/audio", pending, data, new Target() {
                public void set(String dentryId) {
                    audio.setDentryId(dentryId);
                }
            });
        }
        // A non-empty session here means at least one upload started, since send raises the count
        // before returning one. Otherwise no callback will come and there is nothing to wait for.
        if (session == null || TextUtils.isEmpty(session.getSession())) {
            return false;
        }
        // Drops this pass's own count. For example, two photos raise it from 1 to 3. If both
        // finish first it is 1 here and becomes 0, reporting now; otherwise the last success
        // reports.
        done(pending, data);
        return true;
    }

    private void done(AtomicInteger pending, Attachment data) {
        if (pending.decrementAndGet() == 0 && mUploadListener != null) {
            mUploadListener.onFinish(data.getImgs(), data.getVideo(), data.getAudio());
        }
    }

    private interface Target {
        void set(String dentryId);
    }

    private static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private Session send(Session session, String localPath, String folder, final AtomicInteger pending,
                         final Attachment data, final Target target) {
        if (session == null) {
            // Asked for only while none is held, so a failed fetch is retried for the next file.
            session = SessionProvider.getInstance().getSession();
        }
        if (session == null || TextUtils.isEmpty(session.getSession())) {
            return session;
        }
        // The session string must be UUID text; UUID.fromString throws IllegalArgumentException
        // otherwise, before the count is raised.
        final UUID id = UUID.fromString(session.getSession());
        // Raised before the upload starts, so a fast success cannot take the count to zero early.
        pending.incrementAndGet();
        // A random prefix makes each upload's task id distinct, even for the same path. The file
        // goes to the session path plus the folder plus its own name, so session path P and photo
        // a.jpg give P/image/a.jpg.
        CsManager.upload(UUID.randomUUID() + "||" + localPath, localPath, session.getPath() + folder + "/" + new File(localPath).getName(),
                new IGetSession() {
                    @Override
                    public UUID getSession() {
                        return id;
                    }
                }, new IUploadProcessListener() {
                    @Override
                    public void onNotifyProgress(String taskId, long uploadSize, long maxSize, float speed) {
                    }

                    @Override
                    public void onNotifySuccess(String taskId, Dentry dentry) {
                        target.set(dentry.getDentryId().toString());
                        done(pending, data);
                    }

                    @Override
                    public void onNotifyFail(String taskId, Exception e) {
                    }
                });
        return session;
    }
}
