// Stand-in for the maker's download manager: builds DownloadOptions.
package com.nd.android.sdp.dm.options;

public class DownloadOptionsBuilder {
    private String mFileName;
    private String mParentDirPath;

    public DownloadOptionsBuilder fileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public DownloadOptionsBuilder parentDirPath(String parentDirPath) {
        mParentDirPath = parentDirPath;
        return this;
    }

    public DownloadOptions build() {
        return new DownloadOptions(mFileName, mParentDirPath);
    }
}
