// Stand-in for the maker's download manager: a finished download.
package com.nd.android.sdp.dm.pojo;

public interface IDownloadInfo {
    String getFilePath();
}
