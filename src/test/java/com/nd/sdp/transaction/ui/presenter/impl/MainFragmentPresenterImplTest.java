/*
 * Tests MainFragmentPresenterImpl for the day 20250310 against a service rule loaded from
 * main-data.json and tasks written to DailyTaskDao by the task helper. The View stub records what
 * bindListData receives as a string of ids per group and, when given a RecyclerView and title,
 * builds a DailyTaskRecyclerAdapter on them so rows, header ids and the title's texts can be read.
 * Other tests drive the filters, which rebind without waiting on the looper, and pinning, where
 * submitSuccess feeds the task back into updateLocalTask so the local row changes only after the
 * service accepts it.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.ui.fragment.adapter.DailyTaskRecyclerAdapter;
import com.nd.sdp.transaction.ui.presenter.IMainFragmentPresenter;
import com.nd.sdp.transaction.ui.widget.DailyTakTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.at;
import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The day list's presenter over the task-flow service stand-in and the local database. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentPresenterImplTest {
    /**
     * Rule built from main-data.json, which supplies the service side of each test.
     */
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/main-data.json");
    private final View mView = new View();
    private MainFragmentPresenterImpl mPresenter;

    @Before
    public void setUp() throws Exception {
        mPresenter = new MainFragmentPresenterImpl(mView);
    }

    @After
    public void tearDown() {
        mPresenter.onDestroy();
    }

    /**
     * Stores a task for executor 10001 with start and end built by at for 09:00 and 18:00 of
     * 20250310; extra is spliced in as more JSON fields, e.g. 'workload':2.5, and an empty extra
     * adds nothing.
     */
    static void task(String id, int state, String extra) {
        DailyTaskDao.getInstance().create(fromJson("{'id':'" + id + "','executor_id':'10001','state':" + state
                + ",'start_time':" + at("202503100900") + ",'end_time':" + at("202503101800")
                + (extra.isEmpty() ? "" : "," + extra) + "}", DailyTask.class));
    }

    /**
     * Resets bound, loads the day and waits up to 10 seconds; the assertion needs exactly one
     * bind, so a second bindListData during a load fails the test.
     */
    private void load() {
        mView.bound = 0;
        mPresenter.getTaskData("20250310");
        long deadline = System.currentTimeMillis() + 10000;
        while (mView.bound == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, mView.bound);
    }

    @Test
    public void dayIsShownAsUnclaimedToDoAndFinishedWithTheFinishedWorkload() {
        task("w1", 0, "'group_id':'g1'");
        task("f1", 1, "'workload':2.5");
        task("f2", 1, "'workload':1.5");
        task("late", 1, "'workload':4,'is_overdue':1");
        // check belongs to executor 20002 and lists 10001 as a checker with state 1, which is what
        // places it among the finished rows.
        task("check", 1, "'executor_id':'20002','workload':3,'last_execute_time':" + at("202503101000")
                + ",'checkers':[{'user_id':'10001','state':1}]");
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // mView holds the list and title so bindListData can build the adapter on them.
        DailyTakTitleView title = new DailyTakTitleView(activity);
        mView.list = list;
        mView.title = title;

        load();

        // The adapter was set on the list by the View stub during load.
        DailyTaskRecyclerAdapter adapter = (DailyTaskRecyclerAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is printed as id:headerId so order and group are checked in one string.
            rows.add(adapter.getItem(i).getId() + ":" + adapter.getHeaderId(i));
        }
        // Unclaimed from the service (header 0), to do (1), finished (2); a checked check task is finished.
        assertEquals("[u1:0, w1:1, f1:2, f2:2, late:2, check:2]", rows.toString());
        // Overdue and check tasks add no workload.
        assertEquals("Finished (4)", ((TextView) title.findViewById(R.id.tv_title)).getText().toString());
        // Only f1 and f2 count: 2.5 + 1.5 = 4.0, while the title's count of 4 includes late and
        // check.
        assertEquals("Workload: 4.0", ((TextView) title.findViewById(R.id.tv_workload)).getText().toString());
    }

    @Test
    public void filtersByStateGroupPriorityAndTypeAndSortsPinnedFirst() {
        // b is pinned with is_top 1 and so sorts before a; c alone has work_shift true and alone
        // remains under setTaskType(2).
        task("a", 0, "'group_id':'g1','priority_level_id':'p1','is_top':0");
        task("b", 0, "'group_id':'g1','priority_level_id':'p2','is_top':1");
        task("c", 0, "'group_id':'g2','priority_level_id':'p1','work_shift':true");
        task("d", 1, "'group_id':'g1','priority_level_id':'p1'");
        load();
        // Unfiltered: u1 from the service, the three open tasks with pinned b first, and d
        // finished.
        assertEquals("[u1] [b, a, c] [d]", mView.lists);

        // State filter 2 keeps only the to-do group; the other two arrive as null, not as empty
        // lists.
        mPresenter.setStateFilter(2);
        // The filters rebind at once, so the assertion needs no looper wait.
        mPresenter.onFilterSelect();
        assertEquals("null [b, a, c] null", mView.lists);

        // The filters add up: group g1 with priority p1 keeps a and d, and the unclaimed group is
        // now empty rather than null.
        mPresenter.setStateFilter(0);
        mPresenter.setGroupId("g1");
        mPresenter.setPriorityLevelId("p1");
        mPresenter.onFilterSelect();
        assertEquals("[] [a] [d]", mView.lists);

        // Empty strings clear the group and priority filters; task type 2 then keeps only c and
        // leaves d out of the finished group.
        mPresenter.setGroupId("");
        mPresenter.setPriorityLevelId("");
        mPresenter.setTaskType(2);
        mPresenter.onFilterSelect();
        assertEquals("[] [c] []", mView.lists);
    }

    @Test
    public void pinningGoesToTheServiceThenToTheLocalTask() {
        task("w1", 0, "'group_id':'g1'");
        // Reads the stored row back so the presenter gets the task as the database holds it.
        DailyTask task = DailyTaskDao.getInstance().queryForId("w1");

        // submitTop goes to the service; on success the View stub calls updateLocalTask, and
        // awaitLocal waits for updateLocalSuccess.
        mPresenter.submitTop(task);
        awaitLocal();
        assertEquals(1, DailyTaskDao.getInstance().queryForId("w1").getIsTop());

        // Cancelling runs the same path and sets isTop back to 0.
        mPresenter.cancelTop(task);
        awaitLocal();
        assertEquals(0, DailyTaskDao.getInstance().queryForId("w1").getIsTop());
    }

    @Test
    public void aTaskTheServiceDoesNotKnowStaysUnpinned() {
        // gone is stored only locally, so the service call for it fails.
        task("gone", 0, "");
        mPresenter.submitTop(DailyTaskDao.getInstance().queryForId("gone"));
        long deadline = System.currentTimeMillis() + 10000;
        while (!mView.failed && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue(mView.failed);
        // submitFailed means updateLocalTask never ran, so the row keeps isTop 0.
        assertEquals(0, DailyTaskDao.getInstance().queryForId("gone").getIsTop());
    }

    /**
     * Clears updated first so a flag left from an earlier step cannot end this wait.
     */
    private void awaitLocal() {
        mView.updated = false;
        long deadline = System.currentTimeMillis() + 10000;
        while (!mView.updated && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue(mView.updated);
    }

    /** A screen as MainFragment is to the presenter: it binds the lists and saves a pinned task locally. */
    private class View implements IMainFragmentPresenter.IView {
        /**
         * Stays null unless a test sets it; only then does each bind build an adapter.
         */
        RecyclerView list;
        DailyTakTitleView title;
        /**
         * Number of bindListData calls since load last reset it.
         */
        int bound;
        /**
         * The last bind as three id lists, e.g. "[u1] [b, a, c] [d]".
         */
        String lists;
        boolean updated;
        boolean failed;

        @Override
        public void bindListData(List<DailyTask> unclaimed, List<DailyTask> waitDo, List<DailyTask> finish) {
            bound++;
            lists = ids(unclaimed) + " " + ids(waitDo) + " " + ids(finish);
            if (list != null) {
                list.setAdapter(new DailyTaskRecyclerAdapter(list, unclaimed, waitDo, finish, "20250310", title));
            }
        }

        private String ids(List<DailyTask> tasks) {
            // A null group prints as null, keeping it apart from an empty list [].
            if (tasks == null) {
                return "null";
            }
            List<String> ids = new ArrayList<>();
            for (DailyTask task : tasks) {
                ids.add(task.getId());
            }
            return ids.toString();
        }

        @Override
        public void submitSuccess(DailyTask task) {
            // A task the service accepted is then written locally, which ends in
            // updateLocalSuccess or updateLocalFailed.
            mPresenter.updateLocalTask(task);
        }

        @Override
        public void submitFailed() {
            failed = true;
        }

        @Override
        public void updateLocalSuccess() {
            updated = true;
        }

        @Override
        public void loading(boolean show) {
        }

        @Override
        public void gifRun(boolean run) {
        }

        @Override
        public void setShowStateFilter(boolean show) {
        }

        @Override
        public void showFilter() {
        }

        @Override
        public void updateLocalFailed() {
        }

        @Override
        public void toast(String msg) {
        }

        @Override
        public void startSyncByTime(long start, long end, long local) {
        }
    }
}
