/*
 * Drives TransactionHttpCom against a TaskFlowServer started for each test from a JSON data file.
 * The base URL comes from the host app's service settings, read the way the component reads them
 * after init. The tests read a task, write its feedback and read the new state back, and pull
 * tasks newer than a version. They also read priority levels and check the messages ExceptionUtils
 * gives for an error answer and for a stopped server. Observable calls go through the local await;
 * putTaskFeedback and getPriorityLevel return directly.
 */
package com.nd.sdp.transaction.sdk.http;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.DailyTaskResponse;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.utils.ExceptionUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ResourceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import server.taskflow.TaskFlowServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** TransactionHttpCom against the task-flow service's stand-in, reached through the host's settings. */
@RunWith(RobolectricTestRunner.class)
public class TransactionHttpComTest {
    private TaskFlowServer mServer;

    @Before
    public void setUp() throws Exception {
        // Set before start() and cleared in tearDown, so this data file applies only to this
        // test's server.
        System.setProperty(TaskFlowServer.DATA_PROPERTY, "src/test/resources/server/taskflow/test-data.json");
        mServer = TaskFlowServer.start();
        // AppFactory has to be started before its config manager can supply the service settings
        // on the next line.
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        // What the component does at afterInit: the service settings give the base URL.
        TransationConfig.INSTANCE.setConfigBean(AppFactory.instance().getConfigManager()
                .getServiceBean("com.nd.sdp.component.transaction-flow"));
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty(TaskFlowServer.DATA_PROPERTY);
    }

    /**
     * task-1 starts in state 0. Marking every feedback done and putting the task makes the service
     * report STATE_FINISH, and the second feedback reads back in state 1.
     */
    @Test
    public void feedbackIsReadBackWithTheNewState() throws Exception {
        DailyTask task = await(TransactionHttpCom.getDailyTask("task-1"));
        assertEquals(0, task.getState());
        for (Feedback feedback : task.getFeedbacks()) {
            feedback.setState(1);
        }

        DailyTaskResponse response = TransactionHttpCom.putTaskFeedback(task);

        assertEquals("OK", response.getCode());
        DailyTask read = await(TransactionHttpCom.getDailyTask("task-1"));
        assertEquals(DailyTask.STATE_FINISH, read.getState());
        assertEquals(1, read.getFeedbacks().get(1).getState());
    }

    @Test
    public void syncPullReturnsTheUsersTasksPastAVersion() throws Exception {
        // With the data file as loaded, tasks past version 1 are task-2 and task-4.
        assertEquals("[task-2, task-4]", ids(TransactionHttpCom.getSyncDailyTask(1).toBlocking().first()));

        // A write raises the task's version past every other, so the next pull brings just it.
        DailyTask task = await(TransactionHttpCom.getDailyTask("task-1"));
        TransactionHttpCom.putTaskFeedback(task);
        assertEquals("[task-1]", ids(TransactionHttpCom.getSyncDailyTask(5).toBlocking().first()));
    }

    @Test
    public void priorityLevelsAreReadWhole() throws Exception {
        assertEquals("Urgent", TransactionHttpCom.getPriorityLevel().getItems().get(0).getName());
    }

    /**
     * task-2 is terminated on the server. A feedback put answers 422, and the service's own text
     * is the message shown.
     */
    @Test
    public void errorAnswersShowTheServicesMessage() throws Exception {
        DailyTask terminated = new DailyTask();
        terminated.setId("task-2");
        terminated.setFeedbacks(new ArrayList<Feedback>());
        try {
            TransactionHttpCom.putTaskFeedback(terminated);
            fail();
        } catch (ResourceException e) {
            assertEquals(422, e.getStatus().getCode());
            assertEquals("task task-2 has been terminated", ExceptionUtils.getExceptionMessage(e, R.string.app_name));
        }

        // With the server stopped, the same call fails without an HTTP answer, and the message
        // becomes the network one.
        mServer.stop();
        try {
            TransactionHttpCom.putTaskFeedback(terminated);
            fail();
        } catch (ResourceException e) {
            assertEquals("The network is unavailable", ExceptionUtils.getExceptionMessage(e, R.string.app_name));
        }
    }

    /**
     * Joins the ids as List.toString does, for example "[task-2, task-4]", so one string
     * comparison checks ids and order.
     */
    private static String ids(ServerListModel<DailyTask> list) {
        List<String> ids = new ArrayList<>();
        for (DailyTask task : list.getItems()) {
            ids.add(task.getId());
        }
        return ids.toString();
    }

    /** The value of an observable that works on the io thread and answers on the main thread. */
    private static <T> T await(Observable<T> observable) throws InterruptedException {
        final AtomicReference<T> value = new AtomicReference<>();
        observable.subscribe(value::set);
        // Polls up to 500 times, 10 ms apart (about 5 s), and idles the main looper each time so
        // results delivered on the main thread get through. On a timeout it returns null.
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return value.get();
    }
}
