/*
 * Checks the read queries of DbDataStore against rows written straight through the DAOs. Each test
 * stores its fixtures, waits for the store's asynchronous answer with await, and compares ids,
 * flags or maps. setUp opens the test database before every test and tearDown closes it after, so
 * each test sees only the rows it writes itself. The task helper turns a short argument list into
 * the JSON a DailyTask is read from. ids reduces a result to its ids in order, so list assertions
 * check sorting as well as membership.
 */
package com.nd.sdp.transaction.sdk.db.business;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.PriorityLevel;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.GroupDao;
import com.nd.sdp.transaction.sdk.db.dao.MessageDao;
import com.nd.sdp.transaction.sdk.db.dao.PriorityLevelDao;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.at;
import static com.nd.sdp.transaction.sdk.db.DbTestSupport.await;
import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbDataStoreTest {

    @Before
    public void setUp() {
        // Opened before each test so the DAO calls in the helpers and tests have a database to
        // write to.
        com.nd.sdp.transaction.sdk.db.DbTestSupport.open();
    }

    @After
    public void tearDown() {
        com.nd.sdp.transaction.sdk.db.DbTestSupport.close();
    }

    /**
     * Stores one DailyTask row. start and end pass through at(), so the JSON carries whatever at
     * gives for a yyyyMMddHHmm string. A non-empty extra is appended after a comma as further
     * fields; for example extra "'is_top':1" ends the object with
     * ...,'end_time':<at(end)>,'is_top':1}.
     */
    private static void task(String id, String executor, int state, String start, String end, String extra) {
        DailyTaskDao.getInstance().create(fromJson("{'id':'" + id + "','executor_id':'" + executor + "','state':" + state
                + ",'start_time':" + at(start) + ",'end_time':" + at(end) + (extra.isEmpty() ? "" : "," + extra) + "}", DailyTask.class));
    }

    /**
     * Keeps the result order, so comparing with a fixed list checks both which tasks came back and
     * how they were sorted.
     */
    private static List<String> ids(List<DailyTask> tasks) {
        List<String> ids = new ArrayList<>();
        for (DailyTask t : tasks) {
            ids.add(t.getId());
        }
        return ids;
    }

    /**
     * The fixtures treat 10001 as the current user. nextDay falls on another date, deleted carries
     * delete_flag, and notMine waits for checker 30003; the test expects none of them. toCheck
     * belongs to 20002, but 10001 is a checker in state 0, so it appears and is flagged for the
     * checker.
     */
    @Test
    public void dayListHasMyTasksAndTasksToCheckWithRemindersAndUnreadFlagsPinnedFirst() {
        task("done", "10001", 1, "202503100900", "202503101800", "'last_execute_time':" + at("202503101000"));
        task("pinned", "10001", 0, "202503100800", "202503101700", "'is_top':1,'strategy_id':'s1'");
        task("early", "10001", 0, "202503100700", "202503101600", "");
        task("nextDay", "10001", 0, "202503110800", "202503111700", "");
        task("deleted", "10001", 0, "202503100800", "202503101700", "'delete_flag':true");
        task("toCheck", "20002", 1, "202503100600", "202503102000", "'last_execute_time':" + at("202503101100")
                + ",'checkers':[{'user_id':'10001','state':0}]");
        task("notMine", "20002", 1, "202503100600", "202503102000", "'last_execute_time':" + at("202503101100")
                + ",'checkers':[{'user_id':'30003','state':0}]");
        // r1 is tied to the pinned task only through strategy_id s1, while r2 and r3 name their
        // task instance directly; the assertions show that both kinds of link attach a reminder.
        TaskRemindDao.getInstance().create(fromJson("{'id':'r1','strategy_id':'s1','cycle':2}", TaskRemind.class));
        TaskRemindDao.getInstance().create(fromJson("{'id':'r2','task_instance_id':'early','cycle':0}", TaskRemind.class));
        TaskRemindDao.getInstance().create(fromJson("{'id':'r3','task_instance_id':'done','cycle':0}", TaskRemind.class));
        // pinned gets a type 3 message and early a type 4 message; the assertions expect only the
        // first to make its task unread.
        MessageDao.getInstance().create(fromJson("{'id':'m1','task_instance_id':'pinned','type':3}", MessageModel.class));
        MessageDao.getInstance().create(fromJson("{'id':'m2','task_instance_id':'early','type':4}", MessageModel.class));

        List<DailyTask> day = await(DbDataStore.getInstance().getDailyTask("20250310"));

        // pinned comes first because of is_top. The rest (toCheck at 06:00, early at 07:00, done
        // at 09:00 and finished) follow in the order asserted here.
        assertEquals(java.util.Arrays.asList("pinned", "toCheck", "early", "done"), ids(day));
        assertTrue(day.get(1).isForChecker());
        assertFalse(day.get(0).isForChecker());
        assertEquals("r1", day.get(0).getTaskRemind().getId());
        assertEquals("r2", day.get(2).getTaskRemind().getId());
        assertNull("a finished task gets no reminder", day.get(3).getTaskRemind());
        assertTrue(day.get(0).isUnRead());
        assertFalse(day.get(2).isUnRead());
    }

    /**
     * The checker id 100012 contains 10001 as a substring. The day list must match whole ids, so
     * only toCheck is returned.
     */
    @Test
    public void aTaskCheckedByAUserWhoseIdContainsMineIsNotMyTaskToCheck() {
        task("toCheck", "20002", 1, "202503100600", "202503102000", "'last_execute_time':" + at("202503101100")
                + ",'checkers':[{'user_id':'10001','state':0}]");
        task("lookAlike", "20002", 1, "202503100600", "202503102000", "'last_execute_time':" + at("202503101100")
                + ",'checkers':[{'user_id':'100012','state':0}]");

        assertEquals(java.util.Arrays.asList("toCheck"), ids(await(DbDataStore.getInstance().getDailyTask("20250310"))));
    }

    /**
     * Each marked day maps to a code. 0305 holds an overdue task and a task done that day, and
     * gets 1. The pending task on 0310 and the task on 0320 that waits for this checker both get
     * 2. The task done on 0312 gets 0. The deleted task on 0322 leaves no mark.
     */
    @Test
    public void calendarMarksEachDayAndVersionWindowStartsAtTheLastTaskBeforeTheDay() {
        task("overdue", "10001", 0, "202503050800", "202503051700", "'is_overdue':1,'version':5");
        task("doneSameDay", "10001", 1, "202503050900", "202503051000", "'last_execute_time':" + at("202503050930") + ",'version':9");
        task("pending", "10001", 0, "202503100800", "202503101700", "'version':12");
        task("done", "10001", 1, "202503120800", "202503121700", "'last_execute_time':" + at("202503121000") + ",'version':3");
        task("toCheck", "20002", 1, "202503200800", "202503201700", "'last_execute_time':" + at("202503201000")
                + ",'checkers':[{'user_id':'10001','state':0}],'version':20");
        task("deleted", "10001", 0, "202503220800", "202503221700", "'delete_flag':true,'version':21");

        Map<String, Integer> marks = await(DbDataStore.getInstance().getCalendarTaskState("20250301", "20250331"));

        Map<String, Integer> expected = new HashMap<>();
        expected.put("20250305", 1);
        expected.put("20250310", 2);
        expected.put("20250312", 0);
        expected.put("20250320", 2);
        assertEquals(expected, marks);
        // For the window on 0311, the tasks before it carry versions 5, 9 and 12, and the answer
        // is 12. For 0301 no task comes before the window, and the answer is 1.
        assertEquals(Long.valueOf(12), await(DbDataStore.getInstance().getCalendarTaskVersion(at("202503110000"), at("202503112359"))));
        assertEquals(Long.valueOf(1), await(DbDataStore.getInstance().getCalendarTaskVersion(at("202503010000"), at("202503012359"))));
    }

    /**
     * The task starts on 0225 and ends on 0405, both outside March. The only mark is 0, on 0315,
     * the date of its last_execute_time.
     */
    @Test
    public void calendarMarksTheDayATaskSpanningTheWholeRangeWasDone() {
        task("longer", "10001", 1, "202502250800", "202504051700", "'last_execute_time':" + at("202503151000"));

        Map<String, Integer> marks = await(DbDataStore.getInstance().getCalendarTaskState("20250301", "20250331"));

        assertEquals(java.util.Collections.singletonMap("20250315", 0), marks);
    }

    /**
     * byName matches on task_name and byDesc on transaction_desc. pending (state 0), planned (not
     * customized), deleted (delete_flag) and other (no match) are expected to stay out.
     */
    @Test
    public void searchFindsMyFinishedCustomTasksByNameOrDescription() {
        task("byName", "10001", 1, "202503100800", "202503101700", "'customized':true,'task_name':'Fix the pump'");
        task("byDesc", "10001", 2, "202503100800", "202503101700", "'customized':true,'task_name':'Check','transaction_desc':'pump room'");
        task("pending", "10001", 0, "202503100800", "202503101700", "'customized':true,'task_name':'pump'");
        task("planned", "10001", 1, "202503100800", "202503101700", "'task_name':'pump'");
        task("deleted", "10001", 1, "202503100800", "202503101700", "'customized':true,'task_name':'pump','delete_flag':true");
        task("other", "10001", 1, "202503100800", "202503101700", "'customized':true,'task_name':'Door'");

        List<String> found = ids(await(DbDataStore.getInstance().searchCustomTasks("pump")));

        // Sorted first because the assertion covers only which tasks were found, not their order.
        java.util.Collections.sort(found);
        assertEquals(java.util.Arrays.asList("byDesc", "byName"), found);
    }

    @Test
    public void groupsPriorityLevelsAndMessagesReadBackAsStored() {
        // The nested checker and performer lists are stored with the group; the assertions check
        // that they read back with their sizes and user names.
        GroupDao.getInstance().create(fromJson("{'id':'g1','name':'Floor 1','checker':[{'user_id':'10001','user_name':'Tester'}],"
                + "'performer':[{'user_id':'20002'},{'user_id':'30003'}]}", Group.class));
        PriorityLevelDao.getInstance().create(fromJson("{'id':'p1','name':'High'}", PriorityLevel.class));
        MessageDao.getInstance().create(fromJson("{'id':'old','task_instance_id':'t1','type':3,'create_time':100,"
                + "'users':[{'user_id':'20002'}]}", MessageModel.class));
        MessageDao.getInstance().create(fromJson("{'id':'new','task_instance_id':'t2','type':1,'create_time':200}", MessageModel.class));

        List<Group> groups = await(DbDataStore.getInstance().getAllBelongGroups());
        assertEquals(1, groups.size());
        assertEquals("Tester", groups.get(0).getChecker().get(0).getUserName());
        assertEquals(2, groups.get(0).getPerformer().size());
        assertEquals("p1", await(DbDataStore.getInstance().getAllPriorityLevel()).get(0).getId());
        // Messages come back newest first: "new" has create_time 200 and "old" has 100.
        List<MessageModel> messages = await(DbDataStore.getInstance().getMessages());
        assertEquals("new", messages.get(0).getId());
        assertEquals("old", messages.get(1).getId());
        assertEquals("old", await(DbDataStore.getInstance().getMessagesByTaskId("t1")).get(0).getId());
    }
}
