/*
 * Builds a RecyclerView from the task list layout, fills a DailyTaskRecyclerAdapter with 2
 * unclaimed, 12 to-do and 12 finished tasks, and clicks the title view handed to that adapter. A
 * LinearLayoutManager subclass records every position passed to scrollToPosition and
 * smoothScrollToPosition, so the test can check where the click sends the list.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.ui.widget.DailyTakTitleView;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The day list's pinned "finished" title. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskRecyclerAdapterTest {

    /**
     * Makes count tasks whose id and name are the prefix plus the index, e.g. prefix "w" with
     * count 3 gives w0, w1, w2; the finished flag goes to setShowFinish on each, so one helper
     * builds both open and finished groups.
     */
    private static List<DailyTask> tasks(String prefix, int count, boolean finished) {
        List<DailyTask> tasks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            DailyTask task = new DailyTask();
            task.setId(prefix + i);
            task.setTaskName(prefix + i);
            task.setStartTime(0L);
            task.setEndTime(0L);
            task.setShowFinish(finished);
            tasks.add(task);
        }
        return tasks;
    }

    @Test
    public void tappingThePinnedFinishedTitleScrollsToTheFinishedTasks() {
        // AppFactory is started on the Robolectric application before the activity is set up and
        // the component's layout is inflated.
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.setContentView(R.layout.transaction_fragment_task_list_main);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.task_recyclerview);
        // Collects scroll targets in call order; it is final so the anonymous layout manager can
        // append to it.
        final List<Integer> targets = new ArrayList<>();
        list.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public void scrollToPosition(int position) {
                // Records the target first, then delegates so the list still scrolls as usual.
                targets.add(position);
                super.scrollToPosition(position);
            }

            @Override
            public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
                targets.add(position);
                super.smoothScrollToPosition(view, state, position);
            }
        });
        // The title view comes from the same layout and is passed to the adapter below, which is
        // how the click on it is expected to reach this list.
        DailyTakTitleView title = (DailyTakTitleView) activity.findViewById(R.id.title_view);
        // The first finished row sits after the unclaimed and to-do rows: 2 + 12 = 14, the
        // position both recorded scrolls must hit.
        list.setAdapter(new DailyTaskRecyclerAdapter(list, tasks("u", 2, false), tasks("w", 12, false),
                tasks("f", 12, true), "20250310", title));
        // Drains the main looper so pending layout and posted work are done before the click.
        ShadowLooper.idleMainLooper();

        title.performClick();

        // Both the jump and the smooth scroll aim at the first finished task (after 2 unclaimed
        // and 12 to do).
        assertEquals(Arrays.asList(14, 14), targets);
    }
}
