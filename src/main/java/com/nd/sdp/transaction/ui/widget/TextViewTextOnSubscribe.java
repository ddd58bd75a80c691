/*
 * Turns a TextView's text into an Rx stream. Each subscription adds its own TextWatcher, which
 * forwards the text from onTextChanged while the subscriber is subscribed, and then the current
 * text is emitted. Unsubscribing removes that watcher on the main thread through
 * MainThreadSubscription.
 */
package com.nd.sdp.transaction.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Emits a text view's current text, then its text after every change, until unsubscribed (the
 * watcher is removed then).
 */
public final class TextViewTextOnSubscribe implements Observable.OnSubscribe<CharSequence> {
    private final TextView mView;

    public TextViewTextOnSubscribe(TextView view) {
        mView = view;
    }

    @Override
    public void call(final Subscriber<? super CharSequence> subscriber) {
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Guards against a change that arrives after unsubscribing but before the watcher
                // has been removed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mView.addTextChangedListener(watcher);
        // The removal hook is attached before the first value is emitted, so a subscriber that
        // unsubscribes on that value still removes the watcher.
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                mView.removeTextChangedListener(watcher);
            }
        });
        subscriber.onNext(mView.getText());
    }
}
