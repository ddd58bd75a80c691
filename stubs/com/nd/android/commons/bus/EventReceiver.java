// Stand-in for the maker's event bus: a receiver of the events posted on its channels.
package com.nd.android.commons.bus;

public abstract class EventReceiver<T> {
    public abstract void onEvent(String channel, T content);
}
