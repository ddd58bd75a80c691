package com.nd.sdp.transaction.ui;

import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.smartcan.appfactory.AppFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.taskflow.TaskFlowServer;

/**
 * The exception, appeal and statistics screen tests: the host (signed-in user 10001) and the
 * task-flow service stand-in on reports-data.json, and waiting on the main looper for the answers.
 */
public final class ReportsTestSupport {
    private ReportsTestSupport() {
    }

    public static TaskFlowServer start() throws Exception {
        System.setProperty(TaskFlowServer.DATA_PROPERTY, "src/test/resources/server/taskflow/reports-data.json");
        TaskFlowServer server = TaskFlowServer.start();
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        TransationConfig.INSTANCE.setConfigBean(AppFactory.instance().getConfigManager()
                .getServiceBean("com.nd.sdp.component.transaction-flow"));
        return server;
    }

    public static void stop(TaskFlowServer server) {
        server.stop();
        System.clearProperty(TaskFlowServer.DATA_PROPERTY);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
    }
}
