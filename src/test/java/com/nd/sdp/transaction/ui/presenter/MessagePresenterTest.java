/*
 * Stores two messages of type 3, one for task t1 and one for c1, asks MessagePresenter to delete
 * all of t1's messages, and waits on the EventBus for event_msg_refresh. It then checks that
 * MessageDao lost only t1's message and that the service, read through TransactionHttpCom, still
 * counts one unread message for c1. The receiver is registered before the call and, with the
 * presenter, released in finally so later tests hear no stray listeners.
 */
package com.nd.sdp.transaction.ui.presenter;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;

/** Opening a task's detail clears its messages, here and on the task-flow service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagePresenterTest {
    /**
     * Rule built from detail-data.json; the service calls made in this test are answered from that
     * data.
     */
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/detail-data.json");

    @Test
    public void theTasksMessagesAreReadAndRemovedOthersStay() {
        // Two messages under different task ids let the test show that the delete stays within the
        // task passed in.
        MessageDao.getInstance().create(fromJson("{'id':'m1','task_instance_id':'t1','type':3}", MessageModel.class));
        MessageDao.getInstance().create(fromJson("{'id':'m2','task_instance_id':'c1','type':3}", MessageModel.class));
        final List<String> events = new ArrayList<>();
        EventReceiver<Object> receiver = new EventReceiver<Object>() {
            @Override
            public void onEvent(String name, Object data) {
                events.add(name);
            }
        };
        // Registered before deleteAllMessage so a quickly posted refresh event cannot be missed.
        EventBus.registerReceiver(receiver, "event_msg_refresh");
        MessagePresenter presenter = new MessagePresenter();
        try {
            DailyTask task = new DailyTask();
            task.setId("t1");
            // Only the id is set on the task, and it is what selects the messages to remove.
            presenter.deleteAllMessage(task);
            // Polls the main looper for up to 10 seconds until the event arrives; on timeout the
            // list stays empty and the next assertion fails.
            long deadline = System.currentTimeMillis() + 10000;
            while (events.isEmpty() && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
            }
            assertEquals("[event_msg_refresh]", events.toString());
            // t1's local rows are gone while c1's single row is untouched.
            assertEquals(0, MessageDao.getInstance().queryAllMessageByTaskId("t1").size());
            assertEquals(1, MessageDao.getInstance().queryAllMessageByTaskId("c1").size());
            // Only c1's message is still unread on the service.
            assertEquals(Integer.valueOf(1), DbTestSupport.await(TransactionHttpCom.putMessageReadByTaskId("c1")));
        } finally {
            presenter.onDestroy();
            EventBus.unregisterReceiver(receiver);
        }
    }
}
