// Stand-in for the maker's content-service SDK: hears how one upload goes (the task id is the one
// the upload was started with).
package com.nd.smartcan.content.obj.listener;

import com.nd.smartcan.content.base.bean.Dentry;

public interface IUploadProcessListener {
    void onNotifyProgress(String taskId, long uploadSize, long maxSize, float speed);

    void onNotifySuccess(String taskId, Dentry dentry);

    void onNotifyFail(String taskId, Exception e);
}
