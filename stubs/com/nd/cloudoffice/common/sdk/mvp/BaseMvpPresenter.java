// Stand-in for the maker's MVP library (cloud office common SDK): a presenter holds its view while
// the view is attached and the Rx subscriptions it started, which end when the view goes.
package com.nd.cloudoffice.common.sdk.mvp;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseMvpPresenter<V> {
    protected V mMvpView;
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void attachView(V view) {
        mMvpView = view;
    }

    public void detachView() {
        mMvpView = null;
        mCompositeSubscription.clear();
    }

    /** Runs the observable on the io scheduler and hands its results to the subscriber on the main thread. */
    protected <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        mCompositeSubscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
