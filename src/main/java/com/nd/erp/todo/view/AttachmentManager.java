/*
 * Keeps a process-wide map from a key to a mutable list of Attachment objects. Callers fetch a
 * list and add or remove entries in place. The upload code writes progress and results onto each
 * Attachment, and convertUploadResult gathers the finished results for submission.
 */
package com.nd.erp.todo.view;

import com.nd.erp.todo.entity.EnUploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附件登记：按键(任务单编码，或页面的 toString)保存附件列表。列表是活的，界面直接增删。
 */
public enum AttachmentManager {
    INSTANCE;

    private final Map<String, List<Attachment>> mAttachments = new HashMap<>();

    /**
     * Never returns null. A missing key gets a new empty list stored under it, and the same list
     * instance is returned until removeAttachment drops the key.
     */
    public synchronized List<Attachment> getAttachment(String key) {
        List<Attachment> list = mAttachments.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mAttachments.put(key, list);
        }
        return list;
    }

    public synchronized void removeAttachment(String key) {
        mAttachments.remove(key);
    }

    /**
     * 已上传成功的附件的上传结果，用于提交
     */
    public synchronized ArrayList<EnUploadResult> convertUploadResult(String key) {
        ArrayList<EnUploadResult> results = new ArrayList<>();
        // Goes through getAttachment, so asking for an unknown key registers an empty list under
        // it. With three attachments of which one has no result yet, two results are returned.
        for (Attachment attachment : getAttachment(key)) {
            if (attachment.getUploadResult() != null) {
                results.add(attachment.getUploadResult());
            }
        }
        return results;
    }

    public static class Attachment {
        private File mLocalFile;
        /**
         * Volatile because the upload thread writes progress and results while the UI thread reads
         * them.
         */
        private volatile int mProgress;
        private volatile EnUploadResult mUploadResult;

        public Attachment setLocalFile(File localFile) {
            mLocalFile = localFile;
            return this;
        }

        public File getLocalFile() {
            return mLocalFile;
        }

        public int getProgress() {
            return mProgress;
        }

        public void setProgress(int progress) {
            mProgress = progress;
        }

        public EnUploadResult getUploadResult() {
            return mUploadResult;
        }

        public Attachment setUploadResult(EnUploadResult uploadResult) {
            mUploadResult = uploadResult;
            return this;
        }
    }

    public interface AttachmentUploadListener {
        void onUploadProgressUpdate(Attachment attachment, long current, File file);

        void onComplete(Attachment attachment);
    }
}
