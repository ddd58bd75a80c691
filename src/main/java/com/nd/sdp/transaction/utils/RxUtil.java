/*
 * Wraps work into RxJava observables and picks their threads: the io scheduler with delivery on
 * the Android main thread, the network pool from TransThreadsPool, or no scheduler at all. The
 * toObservable variants call a Func0 once per subscription, emit its single value and then
 * complete. They route a RuntimeException to onError and skip delivery once the subscriber has
 * unsubscribed. The doAsync variants subscribe the given subscriber, or a logging one when it is
 * null, and return the Subscription so callers can cancel.
 */
package com.nd.sdp.transaction.utils;

import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class RxUtil {

    /**
     * The action runs on an io thread, and every callback reaches the subscriber on the main
     * thread.
     */
    public static <T> Subscription doAsync(Observable.OnSubscribe<T> action, Subscriber<? super T> subscriber) {
        Observable<T> tObservable = Observable
                .create(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (subscriber != null) {
            return tObservable.subscribe(subscriber);
        } else {
            // With no subscriber the work still runs, but results and errors are only logged.
            return tObservable.subscribe(new Subscriber<T>() {
                @Override
                public void onCompleted() {
                    Log.e("Tobin", "RxUtil onCompleted ");
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("Tobin", "RxUtil onError ", e);
                }

                @Override
                public void onNext(T t) {
                    Log.e("Tobin", "RxUtil onNext ");
                }
            });
        }
    }

    /**
     * 响应式异步方法-带背压
     * @param action
     * @param subscriber
     * @param <T>
     * @return
     */
    public static <T> Subscription doAsyncBP(Observable.OnSubscribe<T> action, PullSubscriber<? super T> subscriber) {
        // The subscriber decides how many items to request; a PullSubscriber asks for one at a
        // time.
        Observable<T> tObservable = Observable
                .create(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (subscriber != null) {
            return tObservable.subscribe(subscriber);
        } else {
            // The fallback subscriber also requests one item at a time, logging each one.
            return tObservable.subscribe(new Subscriber<T>() {
                @Override
                public void onStart() {
                    request(1);
                }

                @Override
                public void onCompleted() {
                    Log.e("Tobin", "RxUtil onCompleted ");
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("Tobin", "RxUtil onError ", e);
                }

                @Override
                public void onNext(T t) {
                    Log.e("Tobin", "RxUtil onNext ");
                    request(1);
                }
            });
        }
    }

    /**
     * 判断订阅是否取消
     * @param subscriber
     * @return
     */
    public static boolean isUnSubscribed(Subscriber subscriber) {
        // A null subscriber counts as unsubscribed, so nothing is delivered to it.
        return subscriber == null || subscriber.isUnsubscribed();
    }

    /**
     * 转去成Observable，并指定在io线程中执行
     * @param func1
     * @param <T>
     * @return
     */
    public static <T> Observable<T> toObservable(final Func0<T> func1) {

        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // If this throws a RuntimeException, the catch below reports it through
                    // onError.
                    T t = func1.call();

                    if (!isUnSubscribed(subscriber)) {
                        subscriber.onNext(t);
                        // A RuntimeException thrown by the subscriber's own onNext is also caught
                        // below and sent to onError.
                        subscriber.onCompleted();
                    }
                } catch (RuntimeException e) {


                    if (!isUnSubscribed(subscriber)) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 转去成Observable，不指定subscribeOn和observeOn
     * @param func1
     * @param <T>
     * @return
     */
    public static <T> Observable<T> toObservableNoSchedulers(final Func0<T> func1) {

        // With no subscribeOn or observeOn, func1 runs and its value is delivered on whatever
        // thread subscribes.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    T t = func1.call();

                    if (!isUnSubscribed(subscriber)) {
                        subscriber.onNext(t);
                        subscriber.onCompleted();
                    }
                } catch (RuntimeException e) {

                    if (!isUnSubscribed(subscriber)) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * 转化为Observable,并指定在Net线程池中执行
     * @param func1
     * @param <T>
     * @return
     */
    public static <T> Observable<T> toObservableHasSchedulers(final Func0<T> func1) {
        // Only subscribeOn is set, so func1 runs on a network pool thread and its value is
        // delivered on that same thread, not the main thread.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    T t = func1.call();
                    if (!isUnSubscribed(subscriber)) {
                        subscriber.onNext(t);
                        subscriber.onCompleted();
                    }
                } catch (RuntimeException e) {
                    if (!isUnSubscribed(subscriber)) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.from(TransThreadsPool.getNetExecutor()));
    }
}
