/*
 * Checks the offline queue through OfflineUtil and OfflineTaskDao. Saving a task's offline time
 * queues one row per task id, and saving the same task again resets that row's offline state to 0.
 * In this test the save for t2, a task in state 1, adds no row. isOffline reports whether the task
 * is still treated as offline, and the test ends by clearing and deleting it.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.OfflineTask;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.utils.OfflineUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflineTaskDaoTest {

    @Before
    public void setUp() {
        DbTestSupport.open();
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
    }

    @Test
    public void feedbackSavedOfflineIsQueuedOnceAndLeavesTheQueue() {
        DailyTask task = fromJson("{'id':'t1','state':0,'redo_count':0}", DailyTask.class);

        OfflineUtil.saveOfflineTime(task);
        OfflineTask queued = OfflineTaskDao.getInstance().queryOfflineTasksById("t1");
        // Sets the state to 1 first, so the second save can be seen putting it back to 0.
        queued.setOfflineState(1);
        OfflineTaskDao.getInstance().update(queued);
        OfflineUtil.saveOfflineTime(task);
        OfflineUtil.saveOfflineTime(fromJson("{'id':'t2','state':1}", DailyTask.class));

        List<OfflineTask> queue = OfflineTaskDao.getInstance().queryAll();
        assertEquals(1, queue.size());
        assertNotNull(queue.get(0).getId());
        assertEquals("t1", queue.get(0).getTaskId());
        assertEquals("saving again puts it back to waiting", 0, queue.get(0).getOfflineState());
        assertTrue(OfflineUtil.isOffline(task));

        // clearOffline leaves the queued row in place, because delete still removes exactly one
        // row afterwards; only after both steps do isOffline and the id lookup find nothing.
        OfflineUtil.clearOffline(task);
        assertEquals(1, OfflineTaskDao.getInstance().delete(queue.get(0)));
        assertFalse(OfflineUtil.isOffline(task));
        assertNull(OfflineTaskDao.getInstance().queryOfflineTasksById("t1"));
    }
}
