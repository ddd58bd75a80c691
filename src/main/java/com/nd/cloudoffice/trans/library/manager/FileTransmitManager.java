/*
 * Wraps the transmit SDK to upload and download files through a content-service name read from
 * cloud configuration, and returns the SDK task id. An upload builds a task for the remote path
 * made of targetFolder, REMOTE_FOLDER_NAME and the file name, and submits it. It then looks the
 * submitted task up in the SDK cache through getTaskObservable and logs its progress on the main
 * thread. A download builds and submits a task from a dentry id to a local path. The class is a
 * lazily created singleton and keeps no state between calls.
 */
package com.nd.cloudoffice.trans.library.manager;

import android.util.Log;

import com.nd.cloudoffice.common.sdk.property.CloudConfigManager;
import com.nd.cloudoffice.trans.library.constant.Constants;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;

import nd.sdp.android.im.transmit_sdk.TransmitManager;
import nd.sdp.android.im.transmit_sdk.task.interfaces.IDoAfterTransmit;
import nd.sdp.android.im.transmit_sdk.task.interfaces.builder.IDownloadTaskBuilder;
import nd.sdp.android.im.transmit_sdk.task.interfaces.builder.IUploadTaskBuilder;
import nd.sdp.android.im.transmit_sdk.task.interfaces.data.ITransmitTaskInfo;
import nd.sdp.android.im.transmit_sdk.task.interfaces.task.IAsyncTask;
import nd.sdp.android.im.transmit_sdk.task.interfaces.task.IDownloadTask;
import nd.sdp.android.im.transmit_sdk.task.interfaces.task.IUploadTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文件传输管理类
 */

public class FileTransmitManager {

    private static FileTransmitManager mInstance = null;

    private FileTransmitManager(){

    }

    /**
     * 获取FileTransmitManager实例
     * @return FileTransmitManager
     */
    public static FileTransmitManager getInstance(){
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two racing threads from both constructing one.
        if(mInstance == null){
            synchronized (FileTransmitManager.class) {
                if (mInstance == null) {
                    mInstance = new FileTransmitManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 文件上传
     *
     * @param targetFolder 上传的目标 文件夹
     * @return 任务ID，失败时为空字符串
     */
    public String fileUpload(String localFilePath, final String fileName, String targetFolder, IDoAfterTransmit<Dentry> afterTransmitCallback,
                             IGetSession session) throws Exception {
        String taskId;
        try {
            String csName = CloudConfigManager.getInstance().getServiceProperty(Constants.INTERVIEW_COM_ID, Constants.CS_SERVICE_NAME_KEY, Constants.CS_SERVICE_NAME_DEFAULT);
            // 远端文件名
            String toPath = targetFolder + Constants.REMOTE_FOLDER_NAME + fileName;
            // Remote path example: targetFolder "docs" and fileName "a.png" give
            // "docs/transaction/a.png". The callback passed to doAfterUpload receives the uploaded
            // Dentry.
            IUploadTask task = (IUploadTask) ((IUploadTaskBuilder) TransmitManager.taskBuilder(csName).forUpload()
                    .doAfterUpload(afterTransmitCallback).setPublic()).fromPath(localFilePath).toPath(toPath)
                    .getSessionBy(session).build();
            // submit yields the id that is returned and also used to find the cached task below,
            // so the query has to follow submission.
            taskId = task.submit();
            // Progress is queried on the io scheduler and delivered on the Android main thread;
            // the subscription only logs and does not affect the returned id.
            getTaskObservable(taskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ITransmitTaskInfo>() {
                        public void onCompleted() {
                            Log.i("FileTransmitUtil", "文件上传完成,文件名称： " + fileName);
                       }

                        public void onError(Throwable e) {
                            Logger.i("FileTransmitUtil", "文件上传失败,原因： "+e.getMessage() );
                            Log.i("FileTransmitUtil", "文件上传失败,原因： "+e.getMessage() );
                        }

                        public void onNext(ITransmitTaskInfo taskInfo) {
                            // The upload counts as finished when progress equals total; the name
                            // is cut at the last dot, so "report.pdf" logs "report" and "README",
                            // which has no dot, logs whole.
                            if (taskInfo.getTotal() == taskInfo.getProgress()) {
                                int dotIndex = fileName.lastIndexOf(".");
                                Log.i("FileTransmitUtil", "文件名称： " + fileName.substring(0, dotIndex >= 0 ? dotIndex : fileName.length()));
                                fileName.substring(0, dotIndex >= 0 ? dotIndex : fileName.length());
                            }
                        }
                    });

        } catch (Exception ew) {
            // A failure in configuration lookup, task building, submission or subscription lands
            // here, so callers get an empty string instead of an exception.
            Logger.i("FileTransmitUtil", "CS 文件问题:" + ew.getMessage());
            taskId = "";
        }
        return taskId;
    }

    /**
     * 文件下载
     *
     * @param fileId 文件dentryId
     * @return 任务ID
     */
    public String fileDownload(String fileId, String file, IGetSession session) throws Exception {
            // Unlike fileUpload there is no catch, so configuration, build and submit failures
            // reach the caller.
            String csName = CloudConfigManager.getInstance().getServiceProperty(Constants.INTERVIEW_COM_ID, Constants.CS_SERVICE_NAME_KEY, Constants.CS_SERVICE_NAME_DEFAULT);
            IDownloadTask task = (IDownloadTask) ((IDownloadTaskBuilder) TransmitManager.taskBuilder(csName)
                    .forDownload().fromDentryId(fileId)).toPath(file).getSessionBy(session).build();
            return task.submit();
    }

    public Observable<ITransmitTaskInfo> getTaskObservable(String taskId) {
        // Queries the SDK's cached tasks by id, so the id should come from a task that was already
        // submitted.
        IAsyncTask<ITransmitTaskInfo> taskQuery = TransmitManager.queryBuilder().byTaskId(taskId).queryCachedTask();
        return taskQuery.getBean().asObservable();
    }

}
