// Stand-in for the maker's in-process event bus. A post is delivered on the main thread to each
// receiver of that channel; a receiver registered with no channel gets every channel.
package com.nd.android.commons.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {
    private static final Map<EventReceiver, List<String>> RECEIVERS = new LinkedHashMap<>();

    private EventBus() {
    }

    public static void registerReceiver(EventReceiver receiver, String... channels) {
        synchronized (RECEIVERS) {
            RECEIVERS.put(receiver, Arrays.asList(channels));
        }
    }

    public static void unregisterReceiver(EventReceiver receiver) {
        synchronized (RECEIVERS) {
            RECEIVERS.remove(receiver);
        }
    }

    public static void postEvent(String channel) {
        postEvent(channel, null);
    }

    @SuppressWarnings("unchecked")
    public static void postEvent(final String channel, final Object content) {
        final List<EventReceiver> targets = new ArrayList<>();
        synchronized (RECEIVERS) {
            for (Map.Entry<EventReceiver, List<String>> e : RECEIVERS.entrySet()) {
                if (e.getValue().isEmpty() || e.getValue().contains(channel)) {
                    targets.add(e.getKey());
                }
            }
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (EventReceiver receiver : targets) {
                    receiver.onEvent(channel, content);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
