/*
 * Exercises the write side, DbOperatorService, on a database opened before each test and closed
 * after it. Each test awaits a service call, then reads the DAOs directly to see what was stored.
 * The tests cover feedback and whole-task updates, reminders rewritten under the same id, and
 * messages inserted, queried by task and deleted by task, by id or by model.
 */
package com.nd.sdp.transaction.sdk.db.business;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.await;
import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbOperatorServiceTest {

    @Before
    public void setUp() {
        DbTestSupport.open();
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
    }

    /**
     * updateTaskFeedback merges into the stored row instead of replacing it. The stored task_name
     * and is_top stay, while remark, address_id and the feedback list come from the edited copy.
     * An id with no stored row gives false.
     */
    @Test
    public void feedbackUpdateKeepsTheStoredTaskAndTakesFeedbackRemarkAndAddress() {
        DailyTaskDao.getInstance().create(fromJson("{'id':'t1','task_name':'Pump','state':0,'is_top':1,"
                + "'feedback':[{'type':'inputText','state':0}]}", DailyTask.class));
        DailyTask edited = fromJson("{'id':'t1','task_name':'changed','remark':'done early','address_id':'a9','address':'Hall',"
                + "'feedback':[{'type':'inputText','state':1,'data':{'content':'all fine'}}]}", DailyTask.class);

        assertTrue(await(DbOperatorService.getInstance().updateTaskFeedback(edited)));
        assertFalse(await(DbOperatorService.getInstance().updateTaskFeedback(fromJson("{'id':'unknown'}", DailyTask.class))));

        DailyTask stored = DailyTaskDao.getInstance().queryForId("t1");
        assertEquals("Pump", stored.getTaskName());
        assertEquals(1, stored.getIsTop());
        assertEquals("done early", stored.getRemark());
        assertEquals("a9", stored.getAddress_id());
        assertEquals(1, stored.getFeedbacks().get(0).getState());
        assertEquals("all fine", stored.getFeedbacks().get(0).getData().getContent());
        // The unknown id created no row, so only t1 remains.
        assertEquals(1, DailyTaskDao.getInstance().queryAll().size());

        // updateDailyTask writes the task as given, so lowering is_top here is read back as 0.
        stored.setIsTop(0);
        assertTrue(await(DbOperatorService.getInstance().updateDailyTask(stored)));
        assertEquals(0, DailyTaskDao.getInstance().queryForId("t1").getIsTop());
    }

    @Test
    public void remindIsCreatedThenOverwritten() {
        // Both updates use id r1. The second replaces the first: one row remains, with warn_type
        // 0, hour 8 and min 30, instead of warn_type 1 and advance 15.
        await(DbOperatorService.getInstance().updateTaskRemind(fromJson("{'id':'r1','task_instance_id':'t1','warn_type':1,'advance':15}", TaskRemind.class)));
        await(DbOperatorService.getInstance().updateTaskRemind(fromJson("{'id':'r1','task_instance_id':'t1','warn_type':0,'hour':8,'min':30}", TaskRemind.class)));

        assertEquals(1, TaskRemindDao.getInstance().queryAll().size());
        TaskRemind remind = TaskRemindDao.getInstance().queryTaskRemindById("r1");
        assertEquals(0, remind.getWarnType());
        assertEquals(8, remind.getHour());
        assertEquals(30, remind.getMin());
    }

    @Test
    public void messagesAreInsertedQueriedAndDeleted() {
        // Two of the four messages belong to t1, one to t2 and one to t3, so the count query for
        // t1 expects 2.
        for (String json : new String[]{"{'id':'m1','task_instance_id':'t1','type':3}", "{'id':'m2','task_instance_id':'t1','type':4}",
                "{'id':'m3','task_instance_id':'t2','type':3}", "{'id':'m4','task_instance_id':'t3','type':1}"}) {
            await(DbOperatorService.getInstance().insetMessage(fromJson(json, MessageModel.class)));
        }
        assertEquals(2, await(DbOperatorService.getInstance().queryAllMessageByTaskId("t1")).size());

        // This removes m1 and m2 together. Deleting m3 by id then leaves only m4. A second delete
        // of m3 gives false because no row matches.
        assertTrue(await(DbOperatorService.getInstance().deleteMessageByTaskId("t1")));
        assertTrue(await(DbOperatorService.getInstance().deleteMessage("m3")));
        assertFalse("already gone", await(DbOperatorService.getInstance().deleteMessage("m3")));
        assertEquals(1, MessageDao.getInstance().queryAll().size());
        // The overload that takes a MessageModel read back from the DAO removes the last row.
        assertTrue(await(DbOperatorService.getInstance().deleteMessage(MessageDao.getInstance().queryForId("m4"))));
        assertTrue(MessageDao.getInstance().queryAll().isEmpty());
    }
}
