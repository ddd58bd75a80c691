/*
 * Drives TaskUnqualifiedPresenterImpl against a task-flow server that is started before each test
 * and stopped after it, and records what the presenter reports through a small view. Each load
 * clears what the view holds and asks for one page of a period's tasks of one type. It then waits
 * until the presenter says refreshing has finished, so a success and a failure both end the wait.
 * The loaded tasks are passed to StatisticsTaskStateAdapter, and its rows are turned into
 * title:state strings for the assertions.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.StatisticsTaskResponse;
import com.nd.sdp.transaction.ui.ReportsTestSupport;
import com.nd.sdp.transaction.ui.activity.adapter.StatisticsTaskStateAdapter;
import com.nd.sdp.transaction.ui.presenter.ITaskUnqualifiedPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.taskflow.TaskFlowServer;

import static com.nd.sdp.transaction.ui.ReportsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The unqualified and overdue task lists of a period (the component pages transaction_unqualifiedTask
 * and transaction_overdueTask): their presenter and rows, as TaskUnqualifiedActivity and
 * StatisticsOverdueActivity use them (the screens wait for TransactionDetailActivity to build).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskUnqualifiedPresenterImplTest {
    private TaskFlowServer mServer;
    private final View mView = new View();
    private TaskUnqualifiedPresenterImpl mPresenter;

    /**
     * Keeps only the last response, the last text toast and a count of finished refreshes; loading
     * and resource-id toasts are ignored.
     */
    static class View implements ITaskUnqualifiedPresenter.IView {
        StatisticsTaskResponse response;
        String toast;
        int finished;

        @Override
        public void loading(boolean show) {
        }

        @Override
        public void toast(int resId) {
        }

        @Override
        public void toast(String text) {
            toast = text;
        }

        @Override
        public void getStatisticsTaskListSuccess(StatisticsTaskResponse response) {
            this.response = response;
        }

        @Override
        public void setRefreshingFinish() {
            // A count rather than a flag, so a test can check that a failed request ends the
            // indicators exactly once.
            finished++;
        }
    }

    @Before
    public void setUp() throws Exception {
        mServer = ReportsTestSupport.start();
        mPresenter = new TaskUnqualifiedPresenterImpl(mView);
    }

    @After
    public void tearDown() {
        // The presenter is destroyed before the server it talks to is stopped.
        mPresenter.onDestroy();
        ReportsTestSupport.stop(mServer);
    }

    private List<DailyTask> load(String from, String type, int page, int size) throws Exception {
        // Both are reset so that a failed request returns null instead of the previous response,
        // and so the wait below cannot end on an earlier call's finish.
        mView.response = null;
        mView.finished = 0;
        // The end date, group g1 and user 10001 are fixed; only the start date, type, page and
        // page size vary between calls.
        mPresenter.getStatisticsTaskList(from, "2025-03-11", "g1", type, "10001", page, size);
        await(() -> mView.finished > 0);
        // Null means the presenter finished without delivering a response, as happens when the
        // request fails.
        return mView.response == null ? null : mView.response.getItems();
    }

    private static String rows(StatisticsTaskStateAdapter adapter, ListView parent) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row is inflated for each position, with no view to reuse, so every row shows
            // only its own task.
            android.view.View row = adapter.getView(i, null, parent);
            rows.add(((TextView) row.findViewById(R.id.tv_task_title)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.tv_task_state)).getText());
        }
        return rows.toString();
    }

    @Test
    public void myUnqualifiedTasksOfAPeriodComeAPageAtATime() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView parent = new ListView(activity);
        StatisticsTaskStateAdapter adapter = new StatisticsTaskStateAdapter(activity, null);
        // Copied into a mutable list so the next page can be appended to it.
        List<DailyTask> shown = new ArrayList<>(load("2025-03-10", "nopass", 0, 1));
        // The count is of the whole period; another user's unqualified task is not mine.
        assertEquals(2, mView.response.getCount());
        // Page 1 of size 1 holds the second of the two tasks; the adapter keeps the loaded order,
        // so Mop floor 2 comes before Mop floor 1.
        shown.addAll(load("2025-03-10", "nopass", 1, 1));
        adapter.setData(shown);
        assertEquals("[Mop floor 2:Unqualified, Mop floor 1:Unqualified]", rows(adapter, parent));
        // With a count of 2 and one task a page, page 2 is past the end and comes back as an empty
        // list, not null.
        assertEquals(0, load("2025-03-10", "nopass", 2, 1).size());

        // A period that starts after a task ended leaves it out.
        assertEquals(1, load("2025-03-11", "nopass", 0, 20).size());
    }

    @Test
    public void myOverdueTasksOfAPeriod() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StatisticsTaskStateAdapter adapter = new StatisticsTaskStateAdapter(activity, load("2025-03-10", "overdue", 0, 20));
        assertEquals("[Water the plants:Overdue]", rows(adapter, new ListView(activity)));
    }

    @Test
    public void aFailedRequestEndsTheIndicatorsAndSaysWhy() throws Exception {
        // The start date is not in the form the server accepts; load returns null, and the
        // server's message reaches the view as a text toast.
        assertNull(load("March10", "nopass", 0, 20));
        assertEquals(1, mView.finished);
        assertEquals("bad time March10", mView.toast);
    }
}
