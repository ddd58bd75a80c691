package com.nd.sdp.transaction.sdk.sync;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.BaseModel;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.smartcan.appfactory.AppFactory;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.taskflow.TaskFlowServer;

/**
 * Shared by the background-job tests: the task-flow service on loopback with the sync data file,
 * the host and the user's database, and the bus events heard since start.
 */
public final class SyncTestSupport {
    public static final String DATA = "src/test/resources/com/nd/sdp/transaction/sdk/sync/sync-data.json";

    private final TaskFlowServer mServer;
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    private final EventReceiver<Object> mRecorder = new EventReceiver<Object>() {
        @Override
        public void onEvent(String channel, Object content) {
            mEvents.add(channel);
        }
    };

    public SyncTestSupport() throws IOException {
        System.setProperty(TaskFlowServer.DATA_PROPERTY, DATA);
        mServer = TaskFlowServer.start();
        DbTestSupport.open();
        // What the component does at afterInit: the service settings give the base URL.
        TransationConfig.INSTANCE.setConfigBean(AppFactory.instance().getConfigManager()
                .getServiceBean("com.nd.sdp.component.transaction-flow"));
        EventBus.registerReceiver(mRecorder);
    }

    public void close() {
        EventBus.unregisterReceiver(mRecorder);
        mServer.stop();
        DbTestSupport.close();
        System.clearProperty(TaskFlowServer.DATA_PROPERTY);
    }

    /** The service goes away (its answers fail as when it cannot be reached). */
    public void stopServer() {
        mServer.stop();
    }

    public List<String> events() {
        return mEvents;
    }

    /** Runs the main looper until the event has been heard (at most 10 s). */
    public void await(String event) {
        await(event, 1);
    }

    /** Runs the main looper until the event has been heard count times (at most 10 s). */
    public void await(String event, int count) {
        long deadline = System.currentTimeMillis() + 10000;
        while (Collections.frequency(mEvents, event) < count) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no " + event + " in " + mEvents);
            }
            idle();
        }
    }

    /** Runs the main looper for a moment, so the work of other threads can come back to it. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static String ids(List<? extends BaseModel> rows) {
        List<String> ids = new ArrayList<>();
        for (BaseModel row : rows) {
            ids.add(row.getId());
        }
        Collections.sort(ids);
        return ids.toString();
    }
}
