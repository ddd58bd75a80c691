/*
 * Opens the template configuration screen with a template parcelled from JSON and waits until the
 * transaction name is shown or a toast reports a failure. It then checks what the screen shows and
 * what saving stores. Saving is a submit click followed by a confirmation dialog: the positive
 * button saves with auto-approval, the negative one without. The stored task is read from the
 * local DAO by the id in the result intent. The static idleUntil poller defined here is shared by
 * the other screen tests.
 */
package com.nd.sdp.transaction.ui.activity.addTask;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskTemplateV1;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making a task from a template: the template's transaction is shown, and saving creates the task. */
@RunWith(RobolectricTestRunner.class)
public class TaskConfigureActivityTest {
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/spotcheck-data.json");

    /**
     * Runs the main looper until the condition holds or 10 seconds have passed. On timeout it
     * returns silently, so callers assert afterwards. Thread.yield gives background threads room
     * to post their results between idle passes.
     */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }

    /**
     * Builds the launch intent with the template as the EXTRA_TASK_TEMPLATE parcelable and sets
     * the activity up from it. The wait also ends on any toast, so a failing template does not use
     * up the full 10 seconds.
     */
    private TaskConfigureActivity open(String template) throws Exception {
        Intent intent = new Intent(AppFactory.instance().getApplicationContext(), TaskConfigureActivity.class)
                .putExtra("EXTRA_TASK_TEMPLATE", fromJson(template, TaskTemplateV1.class));
        final TaskConfigureActivity activity = Robolectric.buildActivity(TaskConfigureActivity.class, intent).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.tv_task_name);
        idleUntil(() -> name.getText().length() > 0 || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /**
     * Presses one button of the latest dialog, which must be the confirmation opened by the submit
     * click just before.
     */
    private static void save(boolean autoApprove) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(autoApprove ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
    }

    @Test
    public void templateTaskShowsItsTransactionAndIsSavedWithAutoAppliedWorkload() throws Exception {
        // Template tp1 points at transaction t1. The screen fetches t1's name, description and
        // first SOP step, and joins address and location with a space for the location line.
        final TaskConfigureActivity activity = open("{'id':'tp1','transaction_id':'t1','address_id':'a1','address':'Block A',"
                + "'location':'Floor 1','priority_level_describe':'High','workload':2}");
        assertEquals("Fire safety round", ((TextView) activity.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("Walk every floor", ((TextView) activity.findViewById(R.id.tv_task_introduction)).getText().toString());
        assertEquals("Check the extinguishers", ((TextView) activity.findViewById(R.id.tv_sop_step_name)).getText().toString());
        assertEquals("Block A Floor 1", ((TextView) activity.findViewById(R.id.tv_task_location)).getText().toString());

        activity.findViewById(R.id.btn_submit).performClick();
        save(true);
        // Waits until the screen finishes, which it does after saving and setting RESULT_OK.
        idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DailyTask saved = shadowOf(activity).getResultIntent().getParcelableExtra("extra_daily_task");
        DailyTask local = DailyTaskDao.getInstance().queryForId(saved.getId());
        assertEquals("Fire safety round", local.getTaskName());
        assertEquals("a1", local.getAddress_id());
        assertEquals("AUTO_APPLY", local.getApproveState().name());
        assertTrue(local.isCustomized());
    }

    @Test
    public void savingWithoutAutoApplyLeavesTheWorkloadToApplyFor() throws Exception {
        // Transaction t2 has a workload of 1 and, as the next check shows, no first SOP step.
        TaskConfigureActivity activity = open("{'id':'tp2','transaction_id':'t2','workload':1}");
        // No first SOP step: the step line is hidden.
        assertFalse(activity.findViewById(R.id.tv_sop_step_name).isShown());
        activity.findViewById(R.id.btn_submit).performClick();
        // The negative button saves without auto-approval, so the workload is stored as
        // INCOMPLETE, still to be applied for.
        save(false);
        idleUntil(activity::isFinishing);
        DailyTask saved = shadowOf(activity).getResultIntent().getParcelableExtra("extra_daily_task");
        assertEquals("INCOMPLETE", DailyTaskDao.getInstance().queryForId(saved.getId()).getApproveState().name());
    }

    @Test
    public void unknownTransactionIsReportedAndNothingCanBeSaved() throws Exception {
        // Transaction id "nope" is unknown to the service, so loading the detail fails and the
        // failure toast is shown.
        TaskConfigureActivity activity = open("{'id':'tpx','transaction_id':'nope'}");
        assertEquals(activity.getString(R.string.transaction_get_task_detail_fail), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_submit).performClick();
        save(true);
        // A single idle pass is enough: nothing is awaited, because the submit must not finish the
        // screen.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
    }
}
