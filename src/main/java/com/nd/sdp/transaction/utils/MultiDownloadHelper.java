/*
 * Tracks file downloads started by dentry id through a shared download manager, and maps each URL
 * back to the list position that asked for it. download() returns the path of a finished local
 * copy. Otherwise it asks for storage permission and, once granted, records the position and
 * starts the download. The listener registered in the constructor receives the manager's
 * callbacks, keeps a per-URL percentage and forwards start, progress, completion and error to an
 * optional IDownloadingListener. Completion and error drop the URL from both maps, so the maps
 * hold only downloads still in progress.
 */
package com.nd.sdp.transaction.utils;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.options.DownloadOptionsBuilder;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;
import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.app.factory.yawy.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;

import rx.functions.Action1;

/**
 * 多文件下载帮助类
 */
public class MultiDownloadHelper {

    /** 位置无效*/
    public static final int INVALID_POSITION = -1;

    private static final String TAG = "MultiDownloadHelper";
    /**第一层属性-0:url;1:position;*/
    private HashMap<String, Integer> mPosUrlMap = new HashMap<>();
    /**第二层属性-0:url;1:finishProgress;*/
    private HashMap<String, Integer> mUrlProgressMap = new HashMap<>();
    /**
     * Progress is stored only for URLs this helper started; a callback for any other URL still
     * reaches the listener, but with position -1.
     */
    private DownloadObserver.OnDownloadLisener mOnDownloadListener = new DownloadObserver.OnDownloadListenerEx() {
        @Override
        public void onPause(String url) {

        }

        @Override
        public void onComplete(String url) {
            // Reads the position before the entries are dropped, then reports it; a URL not
            // tracked here reports -1.
            int pos = removePosUrl(url);
            if (mListener != null) {
                mListener.onComplete(pos, url);
            }
        }

        @Override
        public void onProgress(String url, long now, long total) {
        }

        @Override
        public void onCancel(String url) {
        }

        @Override
        public void onError(String url, int httpState) {
            int pos = removePosUrl(url);
            if (mListener != null) {
                mListener.onError(pos, url);
            }
        }

        @Override
        public void onProgressWithSpeed(String url, long now, long total, long speed) {
            // Guards the division below while the total size is unknown.
            if (total == 0)
                return;

            // Whole percent of bytes done, truncated: 512 of 2048 bytes gives 25.
            int progress = (int) (now * 100 / total);//总进度

            if (mPosUrlMap.containsKey(url)) {
                mUrlProgressMap.put(url, progress);
            }

            if (mListener != null) {
                Integer pos = mPosUrlMap.get(url);
                mListener.onProgress(convertPosition(pos), url, progress, total);
            }
        }
    };
    private IDownloadingListener mListener;
    private String mParentDirPath;

    /**
     * Forgets every tracked URL, so later callbacks for them report position -1 and
     * getDownloadProgress returns -1.
     */
    public void clear() {
        mPosUrlMap.clear();
        mUrlProgressMap.clear();
    }

    public MultiDownloadHelper(String parentDirPath) {
        mParentDirPath = parentDirPath;
        DownloadManager.INSTANCE.registerDownloadListener(ContextUtil.INSTANCE.getAppContext(), mOnDownloadListener);
    }

    public void setDownloadingListener(IDownloadingListener listener) {
        this.mListener = listener;
    }

    public DownloadObserver.OnDownloadLisener getmOnDownloadListener() {
        return mOnDownloadListener;
    }

    /**
     * 获取下载百分比
     * @param url
     * @return 下载百分比
     */
    public int getDownloadProgress(String url) {
        // Returns -1 (reusing INVALID_POSITION) for a URL never started here, already finished,
        // failed or cleared; otherwise 0 at start, then the last computed percentage.
        Integer val = mUrlProgressMap.get(url);
        return val == null ? INVALID_POSITION : val;
    }

    /**
     * 下载文件，已下载过则直接返回本地路径，否则开始下载并返回null
     * @param dentryId
     * @param context
     * @param position
     */
    public String download(final String dentryId, final Context context, final int position) {
        // The maps and the download manager all key on this converted URL, not on the dentry id.
        final String url = CsUtil.convertCsHostUrl(dentryId);

        // A URL already in the map is still downloading, so the call returns null without starting
        // it twice.
        if (!mPosUrlMap.containsKey(url)) {

            IDownloadInfo downloadInfo = null;
            try {
                // Either reflection exception is only logged and treated as no record, which leads
                // to a fresh download.
                downloadInfo = DownloadManager.INSTANCE.getDownloadInfo(context, BaseDownloadInfo.class, url);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "download: ", e);
            } catch (InstantiationException e) {
                Log.e(TAG, "download: ", e);
            }
            // A record whose file is still on disk counts as downloaded, and its path is returned
            // at once without touching the maps or the listener.
            if (downloadInfo != null && FileUtil.exists(downloadInfo.getFilePath())) {
                return downloadInfo.getFilePath();
            } else {
                // The permission result arrives asynchronously, so this call returns null before
                // the download is recorded or started.
                RxPermissions.getInstance(context).request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {

                                if (granted) {
                                    // The URL is recorded only after permission is granted, so a
                                    // repeat call while the request is pending starts another
                                    // request.
                                    mPosUrlMap.put(url, position);
                                    mUrlProgressMap.put(url, 0);

                                    if (mListener != null) {
                                        mListener.onStart(position, url);
                                    }
                                    DownloadOptions downloadOptions = new DownloadOptionsBuilder()
                                            .fileName(dentryId + ".amr")
                                            .parentDirPath(mParentDirPath)
                                            .build();
                                    // The file is saved under the constructor's parent directory
                                    // as dentryId plus ".amr"; its progress comes back through
                                    // mOnDownloadListener.
                                    DownloadManager.INSTANCE.start(context, url, downloadOptions);
                                } else {
                                    // On denial nothing is recorded and the listener gets no
                                    // callback.
                                    Toast.makeText(context, R.string.transaction_picker_no_external_storage_permission, Toast.LENGTH_SHORT).show();
                                }

                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, "call: ", throwable);
                            }
                        }
                );
            }
        }
        return null;
    }

    private int removePosUrl(String url) {
        Integer pos = mPosUrlMap.get(url);
        mUrlProgressMap.remove(url);
        mPosUrlMap.remove(url);

        return convertPosition(pos);
    }

    private int convertPosition(Integer pos) {
        return pos == null ? INVALID_POSITION:pos;
    }

    /**
     * Receives events for downloads started by download(); pos is the position given there, or -1
     * when the URL is not tracked.
     */
    public interface IDownloadingListener {
        void onStart(int pos, String url);
        void onComplete(int pos, String url);
        void onError(int pos, String url);
        void onProgress(int pos, String url, int progress, long total);
    }
}
