// Stand-in for the maker's file transmit SDK: what runs after a transfer, with its result (null
// when it failed).
package nd.sdp.android.im.transmit_sdk.task.interfaces;

public interface IDoAfterTransmit<T> {
    String doAfterTransmit(T result);
}
