// Stand-in for the maker's file transmit SDK: uploads to and downloads from the content service
// (its address from CsManager; the stand-in server.cs.ContentServer on this machine) over HTTP,
// each on its own thread, signed with the session the caller gives. An upload is
// POST <cs>/upload?service=&path=&scope= with the file as body and answers the stored file's entry
// (Dentry), handed to doAfterUpload (null when the upload failed). A transfer's progress is found
// by its task id (queryBuilder).
package nd.sdp.android.im.transmit_sdk;

import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.transmit_sdk.task.interfaces.IDoAfterTransmit;
import nd.sdp.android.im.transmit_sdk.task.interfaces.builder.IDownloadTaskBuilder;
import nd.sdp.android.im.transmit_sdk.task.interfaces.builder.IUploadTaskBuilder;
import nd.sdp.android.im.transmit_sdk.task.interfaces.data.ITransmitTaskInfo;
import nd.sdp.android.im.transmit_sdk.task.interfaces.task.IAsyncTask;
import nd.sdp.android.im.transmit_sdk.task.interfaces.task.IDownloadTask;
import nd.sdp.android.im.transmit_sdk.task.interfaces.task.IUploadTask;
import rx.Observable;
import rx.subjects.ReplaySubject;

public class TransmitManager {
    private static final Map<String, ReplaySubject<ITransmitTaskInfo>> TASKS = new ConcurrentHashMap<>();

    public static TaskBuilder taskBuilder(String csName) {
        return new TaskBuilder(csName);
    }

    public static QueryBuilder queryBuilder() {
        return new QueryBuilder();
    }

    public static class TaskBuilder {
        private final String mCsName;

        TaskBuilder(String csName) {
            mCsName = csName;
        }

        public IUploadTaskBuilder forUpload() {
            return new Upload(mCsName);
        }

        public IDownloadTaskBuilder forDownload() {
            return new Download();
        }
    }

    public static class QueryBuilder {
        private String mTaskId;

        public QueryBuilder byTaskId(String taskId) {
            mTaskId = taskId;
            return this;
        }

        public IAsyncTask<ITransmitTaskInfo> queryCachedTask() {
            final ReplaySubject<ITransmitTaskInfo> progress = TASKS.get(mTaskId);
            return new IAsyncTask<ITransmitTaskInfo>() {
                @Override
                public Observable<ITransmitTaskInfo> getBean() {
                    return progress != null ? progress : Observable.<ITransmitTaskInfo>error(new IllegalArgumentException("no transfer " + mTaskId));
                }
            };
        }
    }

    private static final class Info implements ITransmitTaskInfo {
        final long mTotal;
        final long mProgress;

        Info(long total, long progress) {
            mTotal = total;
            mProgress = progress;
        }

        @Override
        public long getTotal() {
            return mTotal;
        }

        @Override
        public long getProgress() {
            return mProgress;
        }
    }

    /** Starts a transfer on its own thread and answers its task id. */
    private static String run(final Transfer transfer) {
        final String taskId = UUID.randomUUID().toString();
        final ReplaySubject<ITransmitTaskInfo> progress = ReplaySubject.createWithSize(1);
        TASKS.put(taskId, progress);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long size = transfer.run();
                    progress.onNext(new Info(size, size));
                    progress.onCompleted();
                } catch (IOException | RuntimeException e) {
                    progress.onError(e);
                }
            }
        }, "transmit-" + taskId).start();
        return taskId;
    }

    private interface Transfer {
        long run() throws IOException;
    }

    private static UUID session(IGetSession session) throws IOException {
        UUID uuid = session == null ? null : session.getSession();
        if (uuid == null) {
            throw new IOException("no content service session");
        }
        return uuid;
    }

    private static final class Upload implements IUploadTaskBuilder, IUploadTask {
        private final String mCsName;
        private IDoAfterTransmit<Dentry> mAfter;
        private boolean mPublic;
        private String mFrom;
        private String mTo;
        private IGetSession mSession;

        Upload(String csName) {
            mCsName = csName;
        }

        @Override
        public IUploadTaskBuilder doAfterUpload(IDoAfterTransmit<Dentry> after) {
            mAfter = after;
            return this;
        }

        @Override
        public IUploadTaskBuilder setPublic() {
            mPublic = true;
            return this;
        }

        @Override
        public IUploadTaskBuilder fromPath(String localPath) {
            mFrom = localPath;
            return this;
        }

        @Override
        public IUploadTaskBuilder toPath(String remotePath) {
            mTo = remotePath;
            return this;
        }

        @Override
        public IUploadTaskBuilder getSessionBy(IGetSession session) {
            mSession = session;
            return this;
        }

        @Override
        public IUploadTask build() {
            return this;
        }

        @Override
        public String submit() {
            return run(new Transfer() {
                @Override
                public long run() throws IOException {
                    Dentry dentry = null;
                    try {
                        byte[] body = read(new FileInputStream(mFrom));
                        String url = CsManager.getCsDownPreHost() + "/upload?service=" + encode(mCsName) + "&path=" + encode(mTo)
                                + "&scope=" + (mPublic ? "public" : "private");
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Session", session(mSession).toString());
                        connection.setDoOutput(true);
                        connection.setFixedLengthStreamingMode(body.length);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body);
                        }
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("upload answered " + connection.getResponseCode());
                        }
                        JSONObject answer = new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
                        dentry = new Dentry(UUID.fromString(answer.getString("dentry_id")), answer.getString("path"));
                        return body.length;
                    } catch (org.json.JSONException e) {
                        throw new IOException(e);
                    } finally {
                        if (mAfter != null) {
                            mAfter.doAfterTransmit(dentry);
                        }
                    }
                }
            });
        }
    }

    private static final class Download implements IDownloadTaskBuilder, IDownloadTask {
        private String mDentryId;
        private String mTo;
        private IGetSession mSession;

        @Override
        public IDownloadTaskBuilder fromDentryId(String dentryId) {
            mDentryId = dentryId;
            return this;
        }

        @Override
        public IDownloadTaskBuilder toPath(String localPath) {
            mTo = localPath;
            return this;
        }

        @Override
        public IDownloadTaskBuilder getSessionBy(IGetSession session) {
            mSession = session;
            return this;
        }

        @Override
        public IDownloadTask build() {
            return this;
        }

        @Override
        public String submit() {
            return run(new Transfer() {
                @Override
                public long run() throws IOException {
                    HttpURLConnection connection = (HttpURLConnection) new URL(CsManager.getDownCsUrlByRangeDen(mDentryId)).openConnection();
                    connection.setRequestProperty("Session", session(mSession).toString());
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("download answered " + connection.getResponseCode());
                    }
                    byte[] body = read(connection.getInputStream());
                    try (OutputStream out = new FileOutputStream(new File(mTo))) {
                        out.write(body);
                    }
                    return body.length;
                }
            });
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
