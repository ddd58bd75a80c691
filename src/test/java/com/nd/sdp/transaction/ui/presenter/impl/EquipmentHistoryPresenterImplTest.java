/*
 * Starts the reports server, asks EquipmentHistoryPresenterImpl for the finished tasks at address
 * addr-1, and captures the list the presenter hands to its view. That list then feeds an
 * EquipmentHistoryAdapter in a plain activity, and the rows' task names are checked in order. The
 * anonymous view keeps the list and the loading flag in fields, which the await condition reads
 * until both have settled.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.ui.ReportsTestSupport;
import com.nd.sdp.transaction.ui.activity.adapter.EquipmentHistoryAdapter;
import com.nd.sdp.transaction.ui.presenter.IEquipmentHistoryPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.taskflow.TaskFlowServer;

import static com.nd.sdp.transaction.ui.ReportsTestSupport.await;
import static org.junit.Assert.assertEquals;

/**
 * An equipment address's finished tasks (the component page transaction_equipment_history_page):
 * the presenter and the rows EquipmentHistoryActivity shows (the screen waits for
 * TransactionDetailActivity to build).
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentHistoryPresenterImplTest {
    private TaskFlowServer mServer;
    private List<DailyTask> mTasks;
    /**
     * Starts true so the wait cannot end before the presenter has reported loading(false).
     */
    private boolean mLoading = true;

    @Before
    public void setUp() throws Exception {
        // A server per test, stopped again in tearDown.
        mServer = ReportsTestSupport.start();
    }

    @After
    public void tearDown() {
        ReportsTestSupport.stop(mServer);
    }

    @Test
    public void anAddressShowsItsFinishedTasksLatestFirst() throws Exception {
        EquipmentHistoryPresenterImpl presenter = new EquipmentHistoryPresenterImpl(new IEquipmentHistoryPresenter.IView() {
            @Override
            public void loading(boolean show) {
                mLoading = show;
            }

            @Override
            public void getFinishTaskListSuccess(List<DailyTask> taskList) {
                mTasks = taskList;
            }

            @Override
            public void toast(String msg) {
            }

            @Override
            public void toast(int resId) {
            }
        });
        // Only the address id goes in; the answer comes back through the view callbacks.
        presenter.getFinishTaskList("addr-1");
        // Waits until the list has arrived and loading is switched off, so the checks see the
        // final state.
        await(() -> mTasks != null && !mLoading);
        // Released before the adapter checks, since the list is already captured.
        presenter.onDestroy();

        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView parent = new ListView(activity);
        EquipmentHistoryAdapter adapter = new EquipmentHistoryAdapter(activity, mTasks, "");
        // The task still to do at the address is not part of its history.
        assertEquals(2, adapter.getCount());
        // Row 0 must be the latest finished task, Water the plants, then Mop floor 1; each getView
        // call gets no recycled view, so each row is inflated fresh.
        assertEquals("Water the plants", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("Mop floor 1", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_task_name)).getText().toString());
    }
}
