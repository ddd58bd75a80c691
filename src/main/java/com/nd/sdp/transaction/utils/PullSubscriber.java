/*
 * Asks upstream for one item at start and one more after each item is passed to the given action,
 * so items arrive one at a time.
 */
package com.nd.sdp.transaction.utils;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 背压时用到的拉动式订阅器
 * @param <T>
 */
public abstract class PullSubscriber<T> extends Subscriber<T> {

    private final Action1<T> onNextAction;

    public PullSubscriber(Action1<T> onNextAction) {
        this.onNextAction = onNextAction;
    }

    @Override
    public void onStart() {
        request(1);
    }

    @Override
    public void onNext(T t) {
        onNextAction.call(t);
        request(1);
    }
}
