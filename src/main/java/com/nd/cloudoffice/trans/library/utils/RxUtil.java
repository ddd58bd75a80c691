/*
 * Helpers for running work off the main thread with RxJava 1: work is subscribed on the io
 * scheduler and results are delivered on the Android main thread. doAsync subscribes at once,
 * substituting a subscriber that only logs when none is given. toObservable wraps a Func0 so that
 * its return value becomes a single onNext followed by onCompleted, or an onError.
 * toObservableNoSchedulers does the same without any thread switching, leaving scheduler choice to
 * the caller.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class RxUtil {
    public RxUtil() {
    }

    public static <T> Subscription doAsync(Observable.OnSubscribe<T> onSubscribe, Subscriber<? super T> subscriber) {
        Observable<T> tObservable = Observable.create(onSubscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // With a null subscriber, events are only logged and results are dropped; the returned
        // Subscription lets the caller cancel either way.
        return subscriber != null ? tObservable.subscribe(subscriber) : tObservable.subscribe(new Subscriber<T>() {
            public void onCompleted() {
                Log.e("Robin", "RxUtil onCompleted ");
            }

            public void onError(Throwable e) {
                Log.e("Robin", "RxUtil onError ", e);
            }

            public void onNext(T t) {
                Log.e("Robin", "RxUtil onNext ");
            }
        });
    }

    public static boolean isUnSubscribed(Subscriber subscriber) {
        // A null subscriber counts as unsubscribed, so nothing is emitted to it.
        return subscriber == null || subscriber.isUnsubscribed();
    }

    public static <T> Observable<T> toObservable(final Func0<T> func1) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            public void call(Subscriber<? super T> subscriber) {
                try {
                    T result = func1.call();
                    // Skips emitting if the subscriber cancelled while func1 was running.
                    if(!RxUtil.isUnSubscribed(subscriber)) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                } catch (RuntimeException e) {
                    if(!RxUtil.isUnSubscribed(subscriber)) {
                        subscriber.onError(e);
                    }
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> toObservableNoSchedulers(final Func0<T> func1) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            // Runs func1 on whatever thread subscribes, since no scheduler is applied.
            public void call(Subscriber<? super T> subscriber) {
                try {
                    T result = func1.call();
                    if(!RxUtil.isUnSubscribed(subscriber)) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                } catch (RuntimeException e) {
                    if(!RxUtil.isUnSubscribed(subscriber)) {
                        subscriber.onError(e);
                    }
                }

            }
        });
    }
}
