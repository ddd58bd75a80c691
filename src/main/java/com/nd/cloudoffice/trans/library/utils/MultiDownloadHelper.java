/*
 * Downloads recordings for list items through the shared DownloadManager, keeping a
 * URL-to-position map so that global download events can be reported per row. download() turns a
 * dentry id into a CS URL and returns a local path at once if an earlier download's file still
 * exists. Otherwise it requests storage permissions and, once granted, records the URL and starts
 * a download to <id>.amr under the parent directory, returning null. The observer registered in
 * the constructor stores progress for tracked URLs and removes both map entries on completion or
 * error, then forwards the row position to IDownloadingListener. Events for URLs this helper did
 * not start arrive with INVALID_POSITION.
 */
package com.nd.cloudoffice.trans.library.utils;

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
import com.nd.smartcan.content.CsManager;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.HashMap;

import rx.functions.Action1;

/**
 * 调用DownloadManager下载多个文件，可以通过回调统一在页面获取各个下载情况。
 */
public class MultiDownloadHelper {
    private static final String TAG = "MultiDownloadHelper";
    public static final int INVALID_POSITION = -1;
    /**
     * Keys are download URLs and values are list positions; a key exists only while this helper's
     * download of that URL is in flight.
     */
    private HashMap<String, Integer> mPosUrlMap = new HashMap<>();
    /**
     * Last known percentage (0 to 100) per tracked URL, starting at 0 when the download starts.
     */
    private HashMap<String, Integer> mUrlProgressMap = new HashMap<>();
    private IDownloadingListener mListener;
    private String mParentDirPath;
    /**
     * The observer receives events for every URL the manager handles, so each handler maps the URL
     * back to a row.
     */
    private DownloadObserver.OnDownloadLisener mOnDownloadListener = new DownloadObserver.OnDownloadListenerEx() {

        @Override
        public void onPause(String url) {

        }

        @Override
        public void onComplete(String url) {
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
            // A zero total is skipped to avoid dividing by zero; multiplying before dividing keeps
            // precision, e.g. now 512 and total 2048 give 51200 / 2048 = 25.
            if (total != 0) {
                int progress = (int) (now * 100 / total);
                // Only tracked URLs store progress, but the listener is still told about untracked
                // ones, with INVALID_POSITION.
                if (mPosUrlMap.containsKey(url)) {
                    mUrlProgressMap.put(url, progress);
                }
                if (mListener != null) {
                    Integer pos = mPosUrlMap.get(url);
                    mListener.onProgress(convertPosition(pos), url, progress, total);
                }
            }
        }
    };

    public void clear() {
        mPosUrlMap.clear();
        mUrlProgressMap.clear();
    }

    private int removePosUrl(String s) {
        // The position is read before the entries are removed; an unknown URL yields
        // INVALID_POSITION.
        Integer pos = mPosUrlMap.get(s);
        mUrlProgressMap.remove(s);
        mPosUrlMap.remove(s);
        return convertPosition(pos);
    }

    private int convertPosition(Integer pos) {
        return pos == null ? INVALID_POSITION : pos;
    }

    public MultiDownloadHelper(String parentDirPath) {
        mParentDirPath = parentDirPath;
        // Registering with the application context means events are received from construction
        // onward, before any download() call.
        DownloadManager.INSTANCE.registerDownloadListener(ContextUtil.INSTANCE.getAppContext(), mOnDownloadListener);
    }


    /**
     * 设置下载回调完列表
     *
     * @param listener
     */
    public void setDownloadingListener(IDownloadingListener listener) {
        mListener = listener;
    }

    public DownloadObserver.OnDownloadLisener getmOnDownloadListener() {
        return mOnDownloadListener;
    }

    /**
     * 获取该url下载的进度
     *
     * @param url
     * @return
     */
    public int getDownloadProgress(String url) {

        Integer i = mUrlProgressMap.get(url);
        // -1 means the URL is not tracked: never started here, already finished, failed, or
        // cleared.
        return i == null ? -1 : i;
    }

    /**
     * 拼接csurl
     *
     * @param dentryId
     * @return
     */
    public static String convertCsHostUrl(String dentryId) {

        String url = CsManager.getDownCsUrlByRangeDen(dentryId);
        return url;
    }

    /**
     * 判断当前文件是否存在
     *
     * @param filePath
     * @return
     */
    public static final boolean exists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 下载
     *
     * @param dentryId
     * @param context
     * @param position
     * @return 本地文件地址
     */
    public String download(final String dentryId, final Context context, final int position) {
        final String url = convertCsHostUrl(dentryId);
        // A URL already in flight is not started again; the call just returns null.
        if (!mPosUrlMap.containsKey(url)) {

            IDownloadInfo downloadInfo = null;
            try {
                // Reflection failures are logged and treated as having no earlier download record.
                downloadInfo = DownloadManager.INSTANCE.getDownloadInfo(context, BaseDownloadInfo.class, url);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "download: ", e);
            } catch (InstantiationException e) {
                Log.e(TAG, "download: ", e);
            }

            // An earlier record is reused only if its file is still on disk; otherwise the file is
            // downloaded again.
            if (downloadInfo != null && exists(downloadInfo.getFilePath())) {
                return downloadInfo.getFilePath();
            }

            // The permission request finishes asynchronously, so the method returns null before
            // the download starts; callers learn the outcome through the listener.
            RxPermissions.getInstance(context)
                    .request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                // The maps are filled before onStart and before start(), so
                                // progress events for this URL already find its position.
                                mPosUrlMap.put(url, position);
                                mUrlProgressMap.put(url, 0);
                                if (mListener != null) {
                                    mListener.onStart(position, url);
                                }
                                DownloadOptions downloadOptions = new DownloadOptionsBuilder()
                                        .fileName(dentryId + ".amr")
                                        .parentDirPath(mParentDirPath)
                                        .build();
                                DownloadManager.INSTANCE.start(context, url, downloadOptions);
                            } else {
                                Toast.makeText(context, R.string.trans_library_picker_no_external_storage_permission, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "call: ", throwable);
                        }
                    });
        }
        // Null means no local file yet, either because a download is starting or is already
        // running.
        return null;
    }

    public interface IDownloadingListener {
        void onStart(int position, String url);

        void onComplete(int position, String url);

        void onError(int position, String url);

        void onProgress(int position, String url, int progress, long total);
    }
}
