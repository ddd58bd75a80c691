/*
 * Exercises OfflineService, which sends queued offline feedback to the TaskFlowServer that
 * SyncTestSupport provides. saveOffline fetches a task from the server, sets every feedback state,
 * stores the task and queues it through OfflineUtil. startOfflineService creates the service and
 * delivers one start command. awaitQueueEmpty polls OfflineTaskDao until the queue drains. The
 * tests cover one and two queued tasks, unfinished feedback that stays queued without restarting
 * the service, and queued feedback that lasts through a sync round and is sent afterwards.
 */
package com.nd.sdp.transaction.sdk.sync;

import com.nd.android.commons.bus.EventBus;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.OfflineTaskDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.utils.OfflineUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Feedback saved offline, sent by OfflineService when the network is back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineServiceTest {
    private SyncTestSupport mSupport;

    @Before
    public void setUp() throws Exception {
        mSupport = new SyncTestSupport();
    }

    @After
    public void tearDown() {
        mSupport.close();
    }

    /** The task as the screen holds it, its feedback filled in (done or not) and saved offline. */
    private static DailyTask saveOffline(String id, int feedbackState) {
        // Fetched from the server first, so the stored copy carries the server's feedback list and
        // fields before the state is changed.
        DailyTask task = DbTestSupport.await(TransactionHttpCom.getDailyTask(id));
        for (Feedback feedback : task.getFeedbacks()) {
            feedback.setState(feedbackState);
        }
        DailyTaskDao.getInstance().create(task);
        OfflineUtil.saveOfflineTime(task);
        return task;
    }

    private static ServiceController<OfflineService> startOfflineService() {
        // Robolectric's startCommand takes flags 0 and start id 1, the same single start the
        // platform would deliver.
        return Robolectric.buildService(OfflineService.class).create().startCommand(0, 1);
    }

    private void awaitQueueEmpty() {
        // Fails after 10 s and reports how many rows are still queued. Each pass idles the main
        // thread so the service's callbacks can run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!OfflineTaskDao.getInstance().queryAll().isEmpty()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("still queued: " + OfflineTaskDao.getInstance().queryAll().size());
            }
            SyncTestSupport.idle();
        }
    }

    @Test
    public void feedbackSavedOfflineIsSubmittedAndLeavesTheQueue() {
        DailyTask task = saveOffline("task-1", 1);
        // Read at save time, then compared with what the server stores, so the upload must carry
        // the time recorded when the task was saved offline.
        long offlineTime = OfflineUtil.getOfflineTime(task);
        assertEquals(1, OfflineTaskDao.getInstance().queryAll().size());

        ServiceController<OfflineService> service = startOfflineService();
        awaitQueueEmpty();
        // The offline finish event is awaited after the queue is empty, so the server reads below
        // follow the whole pass.
        mSupport.await(SyncConstants.EVENT_SYNC_FINISH_OFFLINE);

        DailyTask onService = DbTestSupport.await(TransactionHttpCom.getDailyTask("task-1"));
        assertEquals(DailyTask.STATE_FINISH, onService.getState());
        assertEquals(offlineTime, onService.getOfflineTime());
        assertFalse(OfflineUtil.isOffline(task));
        service.destroy();
    }

    @Test
    public void twoTasksSavedOfflineBothGoUp() {
        saveOffline("task-1", 1);
        saveOffline("task-2", 1);

        ServiceController<OfflineService> service = startOfflineService();
        awaitQueueEmpty();

        assertEquals(DailyTask.STATE_FINISH, DbTestSupport.await(TransactionHttpCom.getDailyTask("task-1")).getState());
        assertEquals(DailyTask.STATE_FINISH, DbTestSupport.await(TransactionHttpCom.getDailyTask("task-2")).getState());
        service.destroy();
    }

    @Test
    public void unfinishedFeedbackStaysQueuedWithoutEndlessRounds() {
        // Feedback state 0 leaves the task unfinished, so the upload cannot complete it.
        DailyTask task = saveOffline("task-1", 0);
        // The sync service has to exist for the round that the offline pass asks for to run.
        ServiceController<ImmediatelySyncService> sync = Robolectric.buildService(ImmediatelySyncService.class).create();

        startOfflineService();
        mSupport.await(SyncConstants.EVENT_SYNC_FINISH_OFFLINE);
        // The offline pass is over: the sync round it asks for does not start it again.
        mSupport.await(SyncConstants.EVENT_SYNC_FINISH);

        // No service was started after that round, so OfflineService did not start again. The row
        // stays queued and the server still has the task in state 0.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(1, OfflineTaskDao.getInstance().queryAll().size());
        assertEquals(0, DbTestSupport.await(TransactionHttpCom.getDailyTask("task-1")).getState());
        sync.destroy();
    }

    @Test
    public void feedbackWaitingOfflineOutlivesASyncRoundAndGoesUpAfterIt() {
        DailyTask task = saveOffline("task-1", 1);
        // Meanwhile the task changed on the service (a reminder raised its version).
        DbTestSupport.await(TransactionHttpCom.postReminder(task));
        ServiceController<ImmediatelySyncService> sync = Robolectric.buildService(ImmediatelySyncService.class).create();

        EventBus.postEvent(SyncConstants.EVENT_DATABASE_DATA_CHANGED);
        mSupport.await(SyncConstants.EVENT_SYNC_FINISH);
        // The round brought task-1's newer server version, yet the locally filled feedback still
        // reads state 1, so the queued feedback was not overwritten before upload.
        assertEquals(1, DailyTaskDao.getInstance().queryForId("task-1").getFeedbacks().get(0).getState());
        // The round started OfflineService.
        Robolectric.buildService(OfflineService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // The restarted service drains the queue, and the server then reports task-1 finished.
        awaitQueueEmpty();

        assertEquals(DailyTask.STATE_FINISH, DbTestSupport.await(TransactionHttpCom.getDailyTask("task-1")).getState());
        sync.destroy();
    }
}
