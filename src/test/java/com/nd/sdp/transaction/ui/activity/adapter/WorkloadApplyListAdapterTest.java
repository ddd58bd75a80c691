/*
 * Drives the workload application adapter directly under Robolectric. It feeds the adapter two
 * approval-state groups with their tasks and builds group and child views by hand. For each row it
 * reads the operate button's label, clicks it and records each listener callback in order. The
 * checks cover the header label with its child count, the first group's three state-dependent
 * buttons and the calls they make, and a passed row whose button has no click handler.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskState;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The workload applications list: tasks grouped by approval state, applied for or cancelled per task. */
@RunWith(RobolectricTestRunner.class)
public class WorkloadApplyListAdapterTest {

    /**
     * Builds a task with the given id and approval state. The name is derived from the id so rows
     * can be told apart, and every task gets the same fixed start and end times.
     */
    private static DailyTask task(String id, ApproveState state) {
        DailyTask task = new DailyTask();
        task.setId(id);
        task.setTaskName("Task " + id);
        task.setApproveState(state);
        task.setStartTime(1741568400000L);
        task.setEndTime(1741600800000L);
        return task;
    }

    @Test
    public void eachTaskIsAppliedForOrCancelledByItsState() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // getGroupView and getChildView get this list as their parent and no view to reuse, so
        // each call inflates a fresh row.
        ExpandableListView parent = new ExpandableListView(activity);
        WorkloadApplyListAdapter adapter = new WorkloadApplyListAdapter(activity);
        // Records each callback as "apply <id>" or "cancel <id>", so the order of clicks can be
        // checked as one string.
        final List<String> calls = new ArrayList<>();
        adapter.setOnWorkloadApplyItemClickListener(new WorkloadApplyListAdapter.OnWorkloadApplyItemClickListener() {
            @Override
            public void onWorkloadApply(String taskId) {
                calls.add("apply " + taskId);
            }

            @Override
            public void onWorkloadApplyCancel(String taskId) {
                calls.add("cancel " + taskId);
            }
        });
        // Group lists are matched to group states by position. The wait-apply group holds three
        // tasks in different states, and the passed group holds one.
        adapter.setData(Arrays.asList(
                new TaskState(0, R.string.transaction_workload_apply, ApproveState.WAIT_APPLY.getValue(), false),
                new TaskState(1, R.string.transaction_workload_apply_passed, ApproveState.PASS.getValue(), false)),
                Arrays.asList(
                        Arrays.asList(task("a", ApproveState.WAIT_APPLY), task("b", ApproveState.WAIT_APPROVE), task("c", ApproveState.FAIL)),
                        Arrays.asList(task("d", ApproveState.PASS))));

        // The header shows the group's label followed by its child count in brackets, so three
        // tasks give "Apply (3)".
        assertEquals("Apply (3)", ((TextView) adapter.getGroupView(0, true, null, parent).findViewById(R.id.tv_state)).getText().toString());
        List<String> labels = new ArrayList<>();
        // Each row is built fresh, so the click goes to that row's task. Task a (WAIT_APPLY) gives
        // Apply, b (WAIT_APPROVE) gives Cancel application and c (FAIL) gives Apply again.
        for (int i = 0; i < 3; i++) {
            View operate = adapter.getChildView(0, i, false, null, parent).findViewById(R.id.btn_operate);
            labels.add(((TextView) operate).getText().toString());
            operate.performClick();
        }
        assertEquals("[Apply, Cancel application, Apply again]", labels.toString());
        assertEquals("[apply a, cancel b, apply c]", calls.toString());

        // A passed application is only shown; it offers nothing.
        TextView passed = (TextView) adapter.getChildView(1, 0, true, null, parent).findViewById(R.id.btn_operate);
        assertEquals("Passed", passed.getText().toString());
        // performClick returns false when the view has no click listener, so this shows the passed
        // row's button has none.
        assertFalse(passed.performClick());
    }
}
