package com.nd.sdp.transaction;

import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.rules.ExternalResource;

import server.taskflow.TaskFlowServer;

/**
 * A test's task-flow service on its data file, with a fresh host and database and the
 * component's service settings read (what the component does at afterInit); all of it goes
 * after the test.
 */
public class TaskFlowServiceRule extends ExternalResource {
    private final String mData;
    private TaskFlowServer mServer;

    public TaskFlowServiceRule(String data) {
        mData = data;
    }

    @Override
    protected void before() throws Exception {
        System.setProperty(TaskFlowServer.DATA_PROPERTY, mData);
        mServer = TaskFlowServer.start();
        DbTestSupport.open();
        TransationConfig.INSTANCE.setConfigBean(AppFactory.instance().getConfigManager()
                .getServiceBean("com.nd.sdp.component.transaction-flow"));
    }

    @Override
    protected void after() {
        DbTestSupport.close();
        mServer.stop();
        System.clearProperty(TaskFlowServer.DATA_PROPERTY);
    }

    public int getPort() {
        return mServer.getPort();
    }
}
