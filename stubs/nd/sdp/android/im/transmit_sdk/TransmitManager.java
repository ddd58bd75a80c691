// Stand-in for the maker's file transmit SDK: uploads to and downloads from the content service
// (CsManager; the stand-in server.content.ContentServer on this machine), signed with the session
// the caller gives. An upload goes through CsManager.upload; the stored file's entry (Dentry) is
// handed to doAfterUpload (null when the upload failed). Submitted transfers start from the main
// thread's next turn on, so that a caller's run of submits is all counted before the first ends;
// downloads are served one at a time on their own thread. A transfer's progress is found by its
// task id (queryBuilder).
package nd.sdp.android.im.transmit_sdk;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    public static TaskBuilder taskBuilder(String csName) {
        return new TaskBuilder();
    }

    public static QueryBuilder queryBuilder() {
        return new QueryBuilder();
    }

    /** The content service is the one CsManager reaches, whatever its name. */
    public static class TaskBuilder {
        public IUploadTaskBuilder forUpload() {
            return new Upload();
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
        final Runnable work = new Runnable() {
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
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QUEUE.execute(work);
            }
        });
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
        private IDoAfterTransmit<Dentry> mAfter;
        private String mFrom;
        private String mTo;
        private IGetSession mSession;

        @Override
        public IUploadTaskBuilder doAfterUpload(IDoAfterTransmit<Dentry> after) {
            mAfter = after;
            return this;
        }

        @Override
        public IUploadTaskBuilder setPublic() {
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
            final String taskId = UUID.randomUUID().toString();
            final ReplaySubject<ITransmitTaskInfo> progress = ReplaySubject.createWithSize(1);
            TASKS.put(taskId, progress);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CsManager.upload(taskId, mFrom, mTo, mSession, new IUploadProcessListener() {
                        @Override
                        public void onNotifyProgress(String id, long uploadSize, long maxSize, float speed) {
                            progress.onNext(new Info(maxSize, uploadSize));
                        }

                        @Override
                        public void onNotifySuccess(String id, Dentry dentry) {
                            after(dentry);
                            progress.onCompleted();
                        }

                        @Override
                        public void onNotifyFail(String id, Exception e) {
                            after(null);
                            progress.onError(e);
                        }
                    });
                }
            });
            return taskId;
        }

        private void after(Dentry dentry) {
            if (mAfter != null) {
                mAfter.doAfterTransmit(dentry);
            }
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
                    HttpURLConnection connection = (HttpURLConnection) new URL(CsManager.getDownCsUrlByRangeDen(mDentryId)
                            + "&session=" + session(mSession)).openConnection();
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
