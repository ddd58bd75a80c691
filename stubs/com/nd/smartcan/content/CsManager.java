// Stand-in for the maker's content-service SDK (CsManager): the addresses files of the content
// service are read from, and uploads to it. The service is the one at the host settings'
// environment value "cs_host" (on this machine, server.content.ContentServer). Uploads run one
// after another on a background thread and report to their listener there.
package com.nd.smartcan.content;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CsManager {
    /** The sizes a picture can be fetched in (its width in pixels). */
    public enum CS_FILE_SIZE {
        SIZE_160(160), SIZE_320(320), SIZE_960(960);

        private final int mSize;

        CS_FILE_SIZE(int size) {
            mSize = size;
        }

        public int getSize() {
            return mSize;
        }
    }

    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor();

    private CsManager() {
    }

    /** The content service's address, ending in "/". */
    public static String getCsDownPreHost() {
        String host = AppFactory.instance().getEnvironment("cs_host", "");
        return host.endsWith("/") ? host : host + "/";
    }

    /** The address of a file by its path in the service. */
    public static String getDownCsUrlByStatic(String path) {
        return getCsDownPreHost() + "static/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The address of a file by its dentry id. */
    public static String getDownCsUrlByRangeDen(String dentryId) {
        return getCsDownPreHost() + "download?dentryId=" + dentryId;
    }

    /** The address of a picture by its dentry id, in the given size. */
    public static String getDownCsUrlByRangeDen(String dentryId, CS_FILE_SIZE size) {
        return getDownCsUrlByRangeDen(dentryId) + "&size=" + size.getSize();
    }

    /**
     * Uploads a local file to the remote path under the session that getSession gives. The
     * listener hears onNotifySuccess with the stored file's dentry, or onNotifyFail, with taskId.
     */
    public static void upload(final String taskId, final String localPath, final String remotePath,
                              final IGetSession getSession, final IUploadProcessListener listener) {
        UPLOADS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Dentry dentry = put(localPath, remotePath, getSession.getSession(), listener, taskId);
                    listener.onNotifySuccess(taskId, dentry);
                } catch (Exception e) {
                    listener.onNotifyFail(taskId, e);
                }
            }
        });
    }

    private static Dentry put(String localPath, String remotePath, UUID session, IUploadProcessListener listener,
                              String taskId) throws IOException {
        if (session == null) {
            throw new IOException("no content-service session");
        }
        File file = new File(localPath);
        URL url = new URL(getCsDownPreHost() + "upload?path=" + URLEncoder.encode(remotePath, "UTF-8")
                + "&session=" + session);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    listener.onNotifyProgress(taskId, sent, file.length(), 0);
                }
            }
            int status = connection.getResponseCode();
            InputStream body = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            String text = read(body);
            if (status / 100 != 2) {
                throw new IOException("content service answered " + status + ": " + text);
            }
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            return new Dentry(UUID.fromString(answer.get("dentry_id").getAsString()), answer.get("path").getAsString());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
