/*
 * Tests FeedbackDetailChangePresenterImpl against a service rule loaded from detail-data.json and
 * the local DailyTaskDao. The View stub turns each recorded callback into a short string in one
 * list; each test calls a presenter method, runs the main looper until the list reaches an
 * expected size, then compares the whole list. The paths covered are reading a task locally and
 * from the service, reminding a task twice, applying for and cancelling workload, deleting custom
 * tasks, and reading and posting a course's learn state. A fresh presenter is made before each
 * test and destroyed after it.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TransactionCourse;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.ui.presenter.IFeedbackDetailChangePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;

/** The task detail's presenter over the task-flow service stand-in and the local database. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailChangePresenterImplTest {
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/detail-data.json");
    private final View mView = new View();
    private FeedbackDetailChangePresenterImpl mPresenter;

    @Before
    public void setUp() throws Exception {
        mPresenter = new FeedbackDetailChangePresenterImpl(mView);
    }

    @After
    public void tearDown() {
        mPresenter.onDestroy();
    }

    /** Runs the main looper until the view has heard n calls. */
    private void await(int n) {
        // Gives up after 10 seconds; the caller's string comparison then shows which callback is
        // missing.
        long deadline = System.currentTimeMillis() + 10000;
        while (mView.calls.size() < n && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A task with only its id set, which is all the reminder call is given here.
     */
    private DailyTask task(String id) {
        DailyTask task = new DailyTask();
        task.setId(id);
        return task;
    }

    @Test
    public void detailIsReadFromTheLocalDatabaseElseFromTheService() {
        // The name Local copy marks this row as the database's, so the callback string shows where
        // the task was read from.
        DailyTaskDao.getInstance().create(fromJson("{'id':'t1','task_name':'Local copy','executor_id':'10001','state':0}", DailyTask.class));
        // The second argument 3 comes back unchanged in the callback, as the expected string
        // shows.
        mPresenter.queryLocal("t1", 3);
        await(1);
        assertEquals("[localSuccess t1 Local copy 3]", mView.calls.toString());

        mView.calls.clear();
        // c1 has no local row, so queryLocal reports localFail; the same id is then found by query
        // on the service.
        mPresenter.queryLocal("c1", 3);
        await(1);
        assertEquals("[localFail]", mView.calls.toString());
        // await(2) because the list still holds localFail from the step before.
        mPresenter.query("c1", 3);
        await(2);
        assertEquals("[localFail, success c1 Fix the door 3]", mView.calls.toString());

        mView.calls.clear();
        // An id the service does not have ends in onQueryFail.
        mPresenter.query("nope", 3);
        await(1);
        assertEquals("[fail]", mView.calls.toString());
    }

    @Test
    public void anUnfinishedTaskIsPressedAtMostOnceAnHour() {
        mPresenter.reminder(task("t1"));
        await(1);
        assertEquals("[pressed]", mView.calls.toString());
        // A second reminder for t1 within the hour is refused with a toast naming the task instead
        // of pressSuccess.
        mPresenter.reminder(task("t1"));
        await(2);
        assertEquals("[pressed, toast task t1 was reminded less than an hour ago]", mView.calls.toString());
    }

    @Test
    public void customTaskIsDeletedAndItsWorkloadAppliedForAndCancelled() {
        // Each step waits for one more callback before the next, so the service sees the calls in
        // this order.
        mPresenter.postWorkloadApply("c2");
        await(1);
        mPresenter.cancelWorkloadApply("c2");
        await(2);
        // A second cancel on c2 is answered by a toast rather than workloadCancelSuccess.
        mPresenter.cancelWorkloadApply("c2");
        await(3);
        mPresenter.deleteCustomTask("c1");
        await(4);
        // c1 is deleted, while t1 is turned down with a toast because it is not a custom task.
        mPresenter.deleteCustomTask("t1");
        await(5);
        assertEquals("[applied, cancelled, toast task c2 is WAIT_APPLY, deleted, toast task t1 is not a custom task]",
                mView.calls.toString());
    }

    @Test
    public void requiredCourseStateComesFromTheServiceAndLearningClearsIt() {
        // For tr1 the service gives course-7 in state 1; posting the learn state returns it in
        // state 0, and a task without a course yields a null course id with state 0.
        mPresenter.queryTaskLearnState("tr1");
        await(1);
        mPresenter.postTaskLearnState("tr1");
        await(2);
        mPresenter.queryTaskLearnState("tr-without-course");
        await(3);
        assertEquals("[learn course-7 1, learned course-7 0, learn null 0]", mView.calls.toString());
    }

    /**
     * Records each callback as a string; loading and toast(int) add nothing, so they never count
     * toward await.
     */
    static class View implements IFeedbackDetailChangePresenter.IView {
        final List<String> calls = new ArrayList<>();

        @Override public void loading(boolean show) { }
        @Override public void toast(String msg) { calls.add("toast " + msg); }
        @Override public void toast(int resId) { }
        /**
         * The type is appended so the tests can check it is passed through.
         */
        @Override public void onQuerySuccess(DailyTask task, int type) { calls.add("success " + task.getId() + " " + task.getTaskName() + " " + type); }
        @Override public void onQueryFail() { calls.add("fail"); }
        @Override public void onQueryLocalSuccess(DailyTask task, int type) { calls.add("localSuccess " + task.getId() + " " + task.getTaskName() + " " + type); }
        @Override public void onQueryLocalFail() { calls.add("localFail"); }
        @Override public void onQueryLearnStateSuccess(TransactionCourse course) { calls.add("learn " + course.getCourseId() + " " + course.getCourseState()); }
        @Override public void onPostLearnStateSuccess(TransactionCourse course) { calls.add("learned " + course.getCourseId() + " " + course.getCourseState()); }
        @Override public void onQueryLearnStateFail() { calls.add("learnFail"); }
        @Override public void pressSuccess() { calls.add("pressed"); }
        @Override public void deleteCustomTask() { calls.add("deleted"); }
        @Override public void workloadApplySuccess() { calls.add("applied"); }
        @Override public void workloadCancelSuccess() { calls.add("cancelled"); }
    }
}
