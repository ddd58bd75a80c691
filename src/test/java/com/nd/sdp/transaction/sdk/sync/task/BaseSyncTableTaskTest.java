/*
 * Checks that the daily-task table sync stores a server batch bigger than one pull, records the
 * highest version and sends a success report on the single-table finish channel, and that it sends
 * a failure report when the service cannot be reached. SyncTestSupport provides the service, the
 * database and the host settings. mService adds each report to mReports in arrival order, so the
 * first run's report is at index 0 and the second run's is at index 1.
 */
package com.nd.sdp.transaction.sdk.sync.task;

import android.support.v4.util.Pair;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.MaxVerDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.sdk.sync.SyncConstants;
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

/** The table sync's paging and its finish report. */
@RunWith(RobolectricTestRunner.class)
public class BaseSyncTableTaskTest {
    private SyncTestSupport mSupport;
    /**
     * JUnit builds a new test instance for each test method, so every test starts with this list
     * empty.
     */
    private final List<Pair<String, Integer>> mReports = new ArrayList<>();
    private final EventReceiver<Pair<String, Integer>> mService = new EventReceiver<Pair<String, Integer>>() {
        @Override
        public void onEvent(String channel, Pair<String, Integer> report) {
            mReports.add(report);
        }
    };

    @Before
    public void setUp() throws Exception {
        mSupport = new SyncTestSupport();
        // This receiver listens only on the single-table finish channel. It is registered after
        // SyncTestSupport is built, so the service and database exist before any sync can report.
        EventBus.registerReceiver(mService, SyncConstants.EVENT_SYNC_FINISH_SINGLE);
    }

    @After
    public void tearDown() {
        // The receiver is removed before the support closes, so no report arrives while the
        // database is shutting down.
        EventBus.unregisterReceiver(mService);
        mSupport.close();
    }

    @Test
    public void moreRowsThanAPageComeInSeveralPullsAndTheTableReportsSuccess() {
        List<DailyTask> tasks = new ArrayList<>();
        // 250 rows are enough to make the sync page through several pulls, as the test name
        // states.
        for (int i = 0; i < 250; i++) {
            DailyTask task = new DailyTask();
            task.setId("new-" + i);
            task.setExecutorId("10001");
            tasks.add(task);
        }
        ServerListModel<DailyTask> batch = new ServerListModel<>();
        batch.setItems(tasks);
        // Blocking on the first answer puts the batch on the service before the sync starts.
        TransactionHttpCom.putSyncTasks(batch).toBlocking().first();

        // run() runs on the test thread. idle() then runs the main looper so that reports posted
        // to it reach mReports.
        new SyncDailyTask(RuntimeEnvironment.getApplication(), DailyTaskDao.getInstance()).run();
        SyncTestSupport.idle();

        // 252 rows means the database already held two tasks besides the 250 that were added.
        assertEquals(252, DailyTaskDao.getInstance().queryAll().size());
        // The sample's last change is version 7; the 250 new tasks took 8 to 257.
        assertEquals(257, MaxVerDao.getInstance().queryMaxVersion("t_task"));
        assertEquals("t_task", mReports.get(0).first);
        assertEquals(BaseSyncTableTask.STATE_SUCCESS, (int) mReports.get(0).second);

        // Once the service stops, the second run's requests fail. Its report follows the first
        // one, so it is read at index 1.
        mSupport.stopServer();
        new SyncDailyTask(RuntimeEnvironment.getApplication(), DailyTaskDao.getInstance()).run();
        SyncTestSupport.idle();
        assertEquals(BaseSyncTableTask.STATE_FAIL, (int) mReports.get(1).second);
    }
}
