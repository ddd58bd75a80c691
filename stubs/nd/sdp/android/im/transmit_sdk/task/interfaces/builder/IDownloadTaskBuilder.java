// Stand-in for the maker's file transmit SDK: describes a download.
package nd.sdp.android.im.transmit_sdk.task.interfaces.builder;

import com.nd.smartcan.content.base.authorize.IGetSession;

import nd.sdp.android.im.transmit_sdk.task.interfaces.task.IDownloadTask;

public interface IDownloadTaskBuilder {
    IDownloadTaskBuilder fromDentryId(String dentryId);

    IDownloadTaskBuilder toPath(String localPath);

    IDownloadTaskBuilder getSessionBy(IGetSession session);

    IDownloadTask build();
}
