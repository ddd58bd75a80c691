// Stand-in for the maker's file transmit SDK: a query's answer, delivered as an Observable.
package nd.sdp.android.im.transmit_sdk.task.interfaces.task;

import rx.Observable;

public interface IAsyncTask<T> {
    Observable<T> getBean();
}
