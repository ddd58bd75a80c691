// Stand-in for the maker's download manager: a finished download's record.
package com.nd.android.sdp.dm.pojo;

public class BaseDownloadInfo implements IDownloadInfo {
    String mFilePath;

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }
}
