// Stand-in for the maker's download manager: fetches a URL over HTTP on a background thread into
// the file the options name, and tells the registered listeners (on the main thread) its progress,
// then completion or the error (the HTTP status, or 0 when there was no answer). Finished downloads
// are remembered by URL for getDownloadInfo.
package com.nd.android.sdp.dm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.pojo.IDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public enum DownloadManager {
    INSTANCE;

    private final List<DownloadObserver.OnDownloadLisener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> mFinished = new ConcurrentHashMap<>();

    /** The host calls it once; downloading over HTTP needs nothing set up first. */
    public void init(Context context) {
    }

    public void registerDownloadListener(Context context, DownloadObserver.OnDownloadLisener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterDownloadListener(DownloadObserver.OnDownloadLisener listener) {
        mListeners.remove(listener);
    }

    public <T extends IDownloadInfo> T getDownloadInfo(Context context, Class<T> type, String url)
            throws IllegalAccessException, InstantiationException {
        String path = mFinished.get(url);
        if (path == null) {
            return null;
        }
        T info = type.newInstance();
        if (info instanceof com.nd.android.sdp.dm.pojo.BaseDownloadInfo) {
            ((com.nd.android.sdp.dm.pojo.BaseDownloadInfo) info).setFilePath(path);
        }
        return info;
    }

    public void start(Context context, final String url, final DownloadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, new File(options.getParentDirPath(), options.getFileName()));
            }
        }, "download").start();
    }

    private void download(final String url, File file) {
        HttpURLConnection connection = null;
        int status = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            final long total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long current = done;
                    post(new Event() {
                        @Override
                        public void tell(DownloadObserver.OnDownloadLisener l) {
                            l.onProgress(url, current, total);
                            if (l instanceof DownloadObserver.OnDownloadListenerEx) {
                                ((DownloadObserver.OnDownloadListenerEx) l).onProgressWithSpeed(url, current, total, 0);
                            }
                        }
                    });
                }
            }
            mFinished.put(url, file.getAbsolutePath());
            post(new Event() {
                @Override
                public void tell(DownloadObserver.OnDownloadLisener l) {
                    l.onComplete(url);
                }
            });
        } catch (IOException e) {
            final int code = status;
            post(new Event() {
                @Override
                public void tell(DownloadObserver.OnDownloadLisener l) {
                    l.onError(url, code);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private interface Event {
        void tell(DownloadObserver.OnDownloadLisener listener);
    }

    private void post(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver.OnDownloadLisener listener : mListeners) {
                    event.tell(listener);
                }
            }
        });
    }
}
