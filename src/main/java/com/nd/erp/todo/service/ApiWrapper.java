/*
 * Uploads one attachment's local file to the File/Upload endpoint as a raw POST body, blocking the
 * calling thread. While bytes are written it updates the attachment's progress and posts progress
 * callbacks to the main looper. On HTTP 200 it parses the JSON reply into an EnUploadResult,
 * stores it on the attachment and posts onComplete.
 */
package com.nd.erp.todo.service;

import android.os.Handler;
import android.os.Looper;

import com.nd.erp.todo.common.CloudBizJSONRequest;
import com.nd.erp.todo.common.HttpParams;
import com.nd.erp.todo.common.SysContext;
import com.nd.erp.todo.entity.EnUploadResult;
import com.nd.erp.todo.view.AttachmentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ERP 服务的文件接口
 */
public class ApiWrapper {
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though the upload
     * runs on the caller's thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 上传附件(阻塞)：边传边更新附件进度并在主线程通知；成功时把结果记到附件上并返回，失败返回 null。
     */
    public static EnUploadResult fileUpload(final AttachmentManager.Attachment attachment,
                                            final AttachmentManager.AttachmentUploadListener listener) {
        final File file = attachment.getLocalFile();
        try {
            String url = SysContext.getServerUrl("File", "Upload") + new HttpParams().put("name", file.getName()).toQuery();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            final long total = file.length();
            // Fixed-length streaming sends the body as it is written, instead of buffering the
            // whole file to work out Content-Length.
            conn.setFixedLengthStreamingMode(total);
            long current = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    // Progress is scaled to 99, so bytes alone never reach 100. For example, 8192
                    // of 16384 bytes gives 99*8192/16384 = 49.
                    attachment.setProgress(total == 0 ? 0 : (int) (99 * current / total));
                    // Copied into a final local because the Runnable runs later and must see this
                    // chunk's count.
                    final long now = current;
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadProgressUpdate(attachment, now, file);
                        }
                    });
                }
            }
            // A non-200 reply returns null without any listener callback, and so does any
            // exception caught below.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return null;
            }
            EnUploadResult result = CloudBizJSONRequest.GSON.fromJson(CloudBizJSONRequest.read(conn.getInputStream()), EnUploadResult.class);
            // Set before onComplete is posted, so the listener can already read the result from
            // the attachment.
            attachment.setUploadResult(result);
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(attachment);
                }
            });
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
