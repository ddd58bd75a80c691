/*
 * Hands push payloads to JushReceiver's two entry points and checks the two effects. The message
 * must be stored under its task in MessageDao, and a MessageModel must be published on
 * EVENT_TASK_INFO_CHANGED. Each test opens a fresh database before registering the listener and
 * closes it after unregistering. Because delivery is asynchronous, the tests idle SyncTestSupport
 * until a message is heard or a round limit ends.
 */
package com.nd.sdp.transaction.receiver;

import android.content.Context;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.sync.SyncTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pushes, handed to JushReceiver as TransactionToolComponent does (onPushReceive gives the
 * push's extra_fields to processIMPushByEvent; goPage gives the page's "data" to
 * processIMPushByNotification). The component itself is still out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class JushReceiverTest {
    /**
     * Written with single quotes for readability and turned into double quotes before each use. It
     * is a type 10 message for task-1.
     */
    private static final String PUSH = "{'id': 'message-9', 'type': 10, 'task_instance_id': 'task-1',"
            + " 'task_name': 'Check the exits', 'create_time': 1797465600000}";

    /**
     * Every message published on the task-changed channel while the test runs.
     */
    private final List<MessageModel> mHeard = new ArrayList<>();
    private final EventReceiver<MessageModel> mScreen = new EventReceiver<MessageModel>() {
        @Override
        public void onEvent(String channel, MessageModel message) {
            mHeard.add(message);
        }
    };
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DbTestSupport.open();
        EventBus.registerReceiver(mScreen, Constants.EVENT_TASK_INFO_CHANGED);
    }

    @After
    public void tearDown() {
        EventBus.unregisterReceiver(mScreen);
        DbTestSupport.close();
    }

    /**
     * Idles until at least one message is heard or 10 s pass. It does not fail on its own; the
     * asserts that follow do.
     */
    private void awaitHeard() {
        long deadline = System.currentTimeMillis() + 10000;
        while (mHeard.isEmpty() && System.currentTimeMillis() < deadline) {
            SyncTestSupport.idle();
        }
    }

    @Test
    public void aPushIsStoredAndTheOpenScreensHearOfIt() {
        JushReceiver.processIMPushByEvent(mContext, PUSH.replace('\'', '"'));
        awaitHeard();

        // Exactly one message is heard, so the push was published once.
        assertEquals(1, mHeard.size());
        assertEquals("task-1", mHeard.get(0).getTaskInstanceId());
        List<MessageModel> stored = MessageDao.getInstance().queryAllMessageByTaskId("task-1");
        assertEquals(1, stored.size());
        // The push's type 10 is stored as TASK_TERMINATION.
        assertEquals(MessageModel.TASK_TERMINATION, stored.get(0).getType());
    }

    @Test
    public void aPushOpenedFromANotificationDoesTheSameAndAPlainPageNothing() {
        // A page opened with null data publishes nothing after one idle round.
        JushReceiver.processIMPushByNotification(mContext, null);
        SyncTestSupport.idle();
        assertTrue(mHeard.isEmpty());

        JushReceiver.processIMPushByNotification(mContext, PUSH.replace('\'', '"'));
        awaitHeard();

        assertEquals("task-1", mHeard.get(0).getTaskInstanceId());
        // The notification path stores the message too, once.
        assertEquals(1, MessageDao.getInstance().queryAllMessageByTaskId("task-1").size());
    }

    @Test
    public void aPushThatIsNoTaskMessageIsLeftAlone() {
        // Neither text that is not JSON nor JSON of another type (3 here) produces a stored or
        // published message.
        JushReceiver.processIMPushByEvent(mContext, "not a message");
        JushReceiver.processIMPushByEvent(mContext, "{\"type\": 3}");
        // Twenty idle rounds give any asynchronous handling the chance to show up before the empty
        // checks.
        for (int i = 0; i < 20; i++) {
            SyncTestSupport.idle();
        }

        assertTrue(mHeard.isEmpty());
        assertTrue(MessageDao.getInstance().queryAll().isEmpty());
    }
}
