/*
 * Runs ImmediatelySyncService, created for each test after SyncTestSupport has set up the server
 * and the EventBus listening. Rounds are triggered by posting EVENT_DATABASE_DATA_CHANGED.
 * mSupport.await blocks until a named event has been seen, which orders each check after the
 * round's finish and permission events. The first test checks what a round writes to each table
 * and what a second round brings after changes on both sides. The second checks that a round
 * unable to reach the server keeps the permissions granted earlier.
 */
package com.nd.sdp.transaction.sdk.sync;

import android.app.Application;

import com.nd.android.commons.bus.EventBus;
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.GroupDao;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.db.dao.PriorityLevelDao;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static com.nd.sdp.transaction.sdk.sync.SyncTestSupport.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The incremental sync against the task-flow service's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImmediatelySyncServiceTest {
    private SyncTestSupport mSupport;
    private ServiceController<ImmediatelySyncService> mService;

    @Before
    public void setUp() throws Exception {
        mSupport = new SyncTestSupport();
        // Permissions are released before the service is created, so the later askPermission
        // checks reflect what a sync round fetched.
        Permission.releasePermission();
        mService = Robolectric.buildService(ImmediatelySyncService.class).create();
    }

    @After
    public void tearDown() {
        mService.destroy();
        mSupport.close();
    }

    @Test
    public void aDataChangePullsEveryTablePastItsStoredVersion() throws Exception {
        EventBus.postEvent(SyncConstants.EVENT_DATABASE_DATA_CHANGED);
        mSupport.await(SyncConstants.EVENT_SYNC_FINISH);
        // The permission info arrives as its own event, separate from the data round's finish.
        mSupport.await("event_permission_info_changed");

        assertEquals("[task-1, task-2]", ids(DailyTaskDao.getInstance().queryAll()));
        assertEquals("[remind-1]", ids(TaskRemindDao.getInstance().queryAll()));
        assertEquals("[message-1]", ids(MessageDao.getInstance().queryAll()));
        assertEquals("[level-1]", ids(PriorityLevelDao.getInstance().queryAll()));
        assertEquals("[group-1]", ids(GroupDao.getInstance().queryAll()));
        assertTrue(Permission.askPermission(Permission.TASK_MANAGE));
        // Online after a round: the offline feedback goes up.
        Application app = RuntimeEnvironment.getApplication();
        // After a round that reached the server, the next service started is OfflineService.
        assertEquals(OfflineService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The next round brings only what changed on the service since: task-2, dropped here,
        // stays away; task-1, finished on the service, comes back finished.
        DailyTaskDao.getInstance().deleteById("task-2");
        DailyTask task = DailyTaskDao.getInstance().queryForId("task-1");
        for (Feedback feedback : task.getFeedbacks()) {
            feedback.setState(1);
        }
        TransactionHttpCom.putTaskFeedback(task);
        // Clears the recorded events so the await below waits for this round's finish, not the one
        // already seen.
        mSupport.events().clear();
        EventBus.postEvent(SyncConstants.EVENT_DATABASE_DATA_CHANGED);
        mSupport.await(SyncConstants.EVENT_SYNC_FINISH);

        // The round pulls only versions past what is stored. The locally deleted task-2 did not
        // change on the server, so it is not fetched again, while task-1's new version brings back
        // its finished state.
        assertEquals("[task-1]", ids(DailyTaskDao.getInstance().queryAll()));
        assertEquals(DailyTask.STATE_FINISH, DailyTaskDao.getInstance().queryForId("task-1").getState());
    }

    @Test
    public void aRoundThatCannotReachTheServiceKeepsThePermissions() {
        EventBus.postEvent(SyncConstants.EVENT_DATABASE_DATA_CHANGED);
        mSupport.await(SyncConstants.EVENT_SYNC_FINISH);
        mSupport.await("event_permission_info_changed");

        // Stopping the server makes every table's pull fail in the next round.
        mSupport.stopServer();
        mSupport.events().clear();
        EventBus.postEvent(SyncConstants.EVENT_DATABASE_DATA_CHANGED);
        // Every table reports its failure; the permission answer comes back on the main thread.
        mSupport.await(SyncConstants.EVENT_SYNC_FINISH_SINGLE, 5);
        // Gives the main thread fifty passes to run the permission answer before the assertions
        // read it.
        for (int i = 0; i < 50; i++) {
            SyncTestSupport.idle();
        }

        // When the tables fail, only single finish events arrive, never the overall finish.
        assertFalse(mSupport.events().contains(SyncConstants.EVENT_SYNC_FINISH));
        assertTrue(Permission.askPermission(Permission.TASK_MANAGE));
    }
}
