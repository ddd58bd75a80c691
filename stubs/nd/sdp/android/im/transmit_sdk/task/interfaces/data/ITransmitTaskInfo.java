// Stand-in for the maker's file transmit SDK: a transfer's progress (bytes done of all).
package nd.sdp.android.im.transmit_sdk.task.interfaces.data;

public interface ITransmitTaskInfo {
    long getTotal();

    long getProgress();
}
