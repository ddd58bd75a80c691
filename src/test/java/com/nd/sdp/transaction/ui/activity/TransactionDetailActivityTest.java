package com.nd.sdp.transaction.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.taskflow.TaskFlowServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The executor's task detail, opened by id as the component's "transaction_detail" page opens it. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailActivityTest {
    private TaskFlowServer mServer;

    @Before
    public void setUp() throws Exception {
        System.setProperty(TaskFlowServer.DATA_PROPERTY, "src/test/resources/server/taskflow/detail-screen-data.json");
        mServer = TaskFlowServer.start();
        DbTestSupport.open();
        // The feedback tab starts only with storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TransationConfig.INSTANCE.setConfigBean(AppFactory.instance().getConfigManager()
                .getServiceBean("com.nd.sdp.component.transaction-flow"));
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
        mServer.stop();
        System.clearProperty(TaskFlowServer.DATA_PROPERTY);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void taskOpenedByIdShowsItsHeaderAndItsLog() throws Exception {
        MessageModel model = new MessageModel();
        model.setTaskInstanceId("d1");
        model.setType(3);
        // Not in the local database: opened through the component, the detail asks the service.
        TransactionDetailActivity.startByCmp(RuntimeEnvironment.getApplication(), model);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TransactionDetailActivity screen = Robolectric.buildActivity(TransactionDetailActivity.class, intent).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        while (!"Check the exits".equals(text(screen, R.id.tv_task_name)) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Check the exits", text(screen, R.id.tv_task_name));
        assertEquals("Walk the corridor", text(screen, R.id.tv_sop_step_name));
        assertEquals(TimeUtil.getFormatTime(1893456000000L, 1893488400000L), text(screen, R.id.tv_task_time));
        assertEquals("Building A Next to the lift", text(screen, R.id.tv_task_location));
        assertEquals("2.5", text(screen, R.id.tv_task_amount));
        assertEquals(screen.getString(R.string.transaction_label_priority, "Urgent"), text(screen, R.id.tv_task_state));

        ViewPager pager = (ViewPager) screen.findViewById(R.id.container);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ViewGroup logs = (ViewGroup) screen.findViewById(R.id.ll_logs);
        assertEquals(2, logs.getChildCount());
        assertTrue(((TextView) logs.getChildAt(1)).getText().toString().contains("Manager  Pressed"));
    }
}
