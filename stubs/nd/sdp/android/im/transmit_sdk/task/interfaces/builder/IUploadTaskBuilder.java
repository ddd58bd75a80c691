// Stand-in for the maker's file transmit SDK: describes an upload.
package nd.sdp.android.im.transmit_sdk.task.interfaces.builder;

import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;

import nd.sdp.android.im.transmit_sdk.task.interfaces.IDoAfterTransmit;
import nd.sdp.android.im.transmit_sdk.task.interfaces.task.IUploadTask;

public interface IUploadTaskBuilder {
    IUploadTaskBuilder doAfterUpload(IDoAfterTransmit<Dentry> after);

    IUploadTaskBuilder setPublic();

    IUploadTaskBuilder fromPath(String localPath);

    IUploadTaskBuilder toPath(String remotePath);

    IUploadTaskBuilder getSessionBy(IGetSession session);

    IUploadTask build();
}
