// Stand-in for the maker's file transmit SDK: a download ready to start; submit answers its task id.
package nd.sdp.android.im.transmit_sdk.task.interfaces.task;

public interface IDownloadTask {
    String submit();
}
