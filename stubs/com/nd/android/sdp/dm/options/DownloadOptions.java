// Stand-in for the maker's download manager: where a download is saved.
package com.nd.android.sdp.dm.options;

public class DownloadOptions {
    final String mFileName;
    final String mParentDirPath;

    DownloadOptions(String fileName, String parentDirPath) {
        mFileName = fileName;
        mParentDirPath = parentDirPath;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getParentDirPath() {
        return mParentDirPath;
    }
}
