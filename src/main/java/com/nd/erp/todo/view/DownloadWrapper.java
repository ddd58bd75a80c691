package com.nd.erp.todo.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.nd.erp.todo.common.HttpParams;
import com.nd.erp.todo.common.SysContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 附件下载：从 ERP 服务下载到 cloud_office/todo，进度与结果在主线程回调。
 */
public enum DownloadWrapper {
    INSTANCE;

    private static final String DIR = "cloud_office/todo";
    /** 下载失败：网络或服务错误 */
    public static final int ERROR_NETWORK = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 已上传附件的下载位置(以原文件名命名)；未上传的附件没有下载位置
     */
    public File getDownloadFile(Context ctx, AttachmentManager.Attachment attachment) {
        // Without an upload result there is no file id or original name, so there is nothing to
        // name a local file after.
        if (attachment.getUploadResult() == null) {
            return null;
        }
        // Only the last path segment of the server's original path is kept. Two attachments with
        // the same original name therefore map to the same local file.
        String name = new File(attachment.getUploadResult().getOldFilePath()).getName();
        return new File(new File(Environment.getExternalStorageDirectory(), DIR), name);
    }

    public void download(final Context ctx, final AttachmentManager.Attachment attachment, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = getDownloadFile(ctx, attachment);
                // Writing to a sibling ".part" file keeps a partly downloaded file from ever
                // appearing under the final name.
                File part = new File(target.getPath() + ".part");
                try {
                    target.getParentFile().mkdirs();
                    String url = SysContext.getServerUrl("File", "Download")
                            + new HttpParams().put("fileId", attachment.getUploadResult().getFileId()).toQuery();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() != 200) {
                        int code = conn.getResponseCode();
                        conn.disconnect();
                        throw new java.io.IOException("HTTP " + code);
                    }
                    // HttpURLConnection returns -1 here when the server sends no length, so
                    // listeners may receive a negative total.
                    final long total = conn.getContentLength();
                    long current = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            final long now = current;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(attachment, now, total);
                                }
                            });
                        }
                    }
                    // A failed rename is thrown into the catch block below and reported the same
                    // way as a network failure, with ERROR_NETWORK.
                    if (!part.renameTo(target)) {
                        throw new java.io.IOException("cannot write " + target);
                    }
                    // Set only after the rename, so the attachment points at a complete file by
                    // the time onComplete runs.
                    attachment.setLocalFile(target);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(attachment);
                        }
                    });
                } catch (Exception e) {
                    // Removes the partial file so a later attempt starts clean. The target file is
                    // not touched.
                    part.delete();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(attachment, ERROR_NETWORK);
                        }
                    });
                }
            }
        }).start();
    }

    public interface DownloadListener {
        void onProgress(AttachmentManager.Attachment attachment, long current, long total);

        void onCancel(AttachmentManager.Attachment attachment);

        void onError(AttachmentManager.Attachment attachment, int errorCode);

        void onComplete(AttachmentManager.Attachment attachment);
    }
}
