// Stand-in for the maker's download manager: the listeners that hear about downloads (by URL).
package com.nd.android.sdp.dm.observer;

public class DownloadObserver {
    public interface OnDownloadLisener {
        void onPause(String url);

        void onComplete(String url);

        void onProgress(String url, long current, long total);

        void onCancel(String url);

        void onError(String url, int httpState);
    }

    public interface OnDownloadListenerEx extends OnDownloadLisener {
        void onProgressWithSpeed(String url, long current, long total, long speed);
    }
}
