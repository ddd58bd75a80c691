/*
 * Tests TransactionAuditDetailActivity from the auditor's side. Each test opens the page through
 * the host's component URI and builds the activity from the intent the host started. The rule
 * serves audit-data.json, and serverTask reads a task directly from that service, so a test can
 * check the stored approval state after acting in the UI. started() takes the next intent a screen
 * has started, checks its class, then builds and sets it up. shown() treats a missing view as
 * hidden. Waits use idleUntil from TaskConfigureActivityTest.
 */
package com.nd.sdp.transaction.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.receiver.JushReceiver;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static com.nd.sdp.transaction.ui.activity.addTask.TaskConfigureActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workload auditor's detail of a task (TransactionAuditDetailActivity), opened through the
 * host as the component's page transaction_workload_audit, and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditDetailTest {
    /**
     * getPort() is read each time a request is made, so requests go to the service the rule
     * started for the current test.
     */
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/audit-data.json");

    /**
     * Permissions are granted on the shadow application before any test builds the detail.
     */
    @Before
    public void setUp() throws Exception {
        // The feedback tab starts only with storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private DailyTask serverTask(String id) throws Exception {
        // The request sends User-Id 10001 as the caller. The \A delimiter makes Scanner return the
        // whole body as one token, which fromJson parses.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + "/v0.1/task_instances/" + id).openConnection();
        c.setRequestProperty("User-Id", "10001");
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return fromJson(s.next(), DailyTask.class);
        }
    }

    /** The audit detail of a task, opened as the approvals open it. */
    private static TransactionAuditDetailActivity open(String taskId) throws Exception {
        // goPage only routes through the host, which records an intent to start. The activity
        // itself is built below.
        AppFactory.instance().goPage(RuntimeEnvironment.getApplication(),
                "cmp://com.nd.sdp.component.transaction-flow/transaction_workload_audit?transaction_id=" + taskId);
        final Intent[] started = new Intent[1];
        // A lambda can capture only effectively final locals, so the intent is passed out through
        // a one-element array. getNextStartedActivity removes the intent from the queue it reads.
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(TransactionAuditDetailActivity.class, started[0]).setup().get();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Reading the intent removes it from the shadow's queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        // isShown() is false when the view or any of its ancestors is not visible, so a view
        // inside a hidden parent counts as hidden.
        return view != null && view.isShown();
    }

    @Test
    public void workloadIsPassedWithASuggestionAndTheDetailShowsTheResult() throws Exception {
        TransactionAuditDetailActivity detail = open("w1");
        assertEquals("Extra cleaning", ((TextView) detail.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("1.Hall mopped", ((TextView) detail.findViewById(R.id.tv_check_title)).getText().toString());
        // Waiting for approval: the pass / fail menu instead of the executor's button.
        assertTrue(shown(detail, R.id.ll_audit_menu));
        assertFalse(shown(detail, R.id.bt_complete));
        assertFalse(shown(detail, R.id.tv_custom_task_workload_audit));

        // Pass closes the detail and opens the suggestion screen in pass mode, with no fail
        // button.
        detail.findViewById(R.id.tv_pass).performClick();
        assertTrue(detail.isFinishing());
        final WorkloadAuditSuggestionActivity suggestion = started(detail, WorkloadAuditSuggestionActivity.class);
        assertFalse(shown(suggestion, R.id.btn_fail));
        ((EditText) suggestion.findViewById(R.id.et_opinion)).setText("Well done");
        suggestion.findViewById(R.id.btn_pass).performClick();
        // The toast and the PASS state read back from the service show the decision reached the
        // service, not just the screen.
        idleUntil(suggestion::isFinishing);
        assertEquals(suggestion.getString(R.string.transaction_audit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(ApproveState.PASS, serverTask("w1").getApproveState());

        // Opened again: the pass badge and the result, which opens the suggestion on the pass.
        TransactionAuditDetailActivity again = open("w1");
        assertTrue(shown(again, R.id.iv_custom_task_state));
        assertFalse(shown(again, R.id.ll_audit_menu));
        // Once the task is decided, the result link opens the suggestion again, this time showing
        // the pass button.
        again.findViewById(R.id.tv_custom_task_workload_audit).performClick();
        assertTrue(again.isFinishing());
        assertTrue(shown(started(again, WorkloadAuditSuggestionActivity.class), R.id.btn_pass));
    }

    @Test
    public void anApplicationNotMadeCannotBeDecidedAndAnUnknownTaskOpensNothing() throws Exception {
        // w2 has no application made, so the detail shows neither the decision menu nor the result
        // link.
        TransactionAuditDetailActivity detail = open("w2");
        assertFalse(shown(detail, R.id.ll_audit_menu));
        assertFalse(shown(detail, R.id.tv_custom_task_workload_audit));
        // Nor may the auditor revoke the executor's finished task.
        assertFalse(shown(detail, R.id.bt_complete));

        // Started on it all the same, the suggestion is refused and the screen stays.
        WorkloadAuditSuggestionActivity.start(detail, serverTask("w2"), false);
        final WorkloadAuditSuggestionActivity suggestion = started(detail, WorkloadAuditSuggestionActivity.class);
        // Failing a task with no application is refused. The screen shows the submit-failure
        // toast, stays open, and the service still holds WAIT_APPLY.
        suggestion.findViewById(R.id.btn_fail).performClick();
        String fail = suggestion.getString(R.string.transaction_submit_fail);
        idleUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(suggestion.isFinishing());
        assertEquals(ApproveState.WAIT_APPLY, serverTask("w2").getApproveState());

        // For an unknown task id the detail query fails. Only the error toast appears, and no
        // activity is queued.
        AppFactory.instance().goPage(RuntimeEnvironment.getApplication(),
                "cmp://com.nd.sdp.component.transaction-flow/transaction_workload_audit?transaction_id=none");
        String error = suggestion.getString(R.string.transaction_feedback_query_error);
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aChangeOfTheTaskIsShownOnceTheAuditorConfirmsTheReload() throws Exception {
        TransactionAuditDetailActivity detail = open("w1");
        assertTrue(shown(detail, R.id.ll_audit_menu));
        // Meanwhile the executor cancels the application, and a push tells of the task.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + "/v0.1/task_instances/w1/applications").openConnection();
        c.setRequestMethod("DELETE");
        c.setRequestProperty("User-Id", "20002");
        assertEquals(200, c.getResponseCode());
        // The push names task w1. The detail that is showing it answers with a reload dialog.
        JushReceiver.processIMPushByNotification(RuntimeEnvironment.getApplication(), "{'id':'m1','type':3,'task_instance_id':'w1'}");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> !shown(detail, R.id.ll_audit_menu));
        assertFalse(shown(detail, R.id.ll_audit_menu));
        assertEquals("1.Hall mopped", ((TextView) detail.findViewById(R.id.tv_check_title)).getText().toString());
    }

    @Test
    public void theHeaderStaysExpandedAfterTheKeyboardCloses() throws Exception {
        // This reuses the keyboard check from ManagerScreensTest. 0 is the result that means the
        // header stayed expanded.
        assertEquals(0, ManagerScreensTest.headerAfterTheKeyboard(open("w1")));
    }

    @Test
    public void reminderIsSetFromTheAuditDetail() throws Exception {
        TransactionAuditDetailActivity detail = open("r1");
        detail.findViewById(R.id.iv_remind_setting).performClick();
        final TaskRemindActivity remind = started(detail, TaskRemindActivity.class);
        ((RadioButton) remind.findViewById(R.id.rb_advance)).setChecked(true);
        ((Spinner) remind.findViewById(R.id.sp_advance)).setSelection(2);
        remind.findViewById(R.id.btn_submit).performClick();
        idleUntil(remind::isFinishing);
        // The local reminder table is expected to hold exactly this one row.
        TaskRemind kept = TaskRemindDao.getInstance().queryAll().get(0);
        assertEquals("r1", kept.getTaskInstanceId());
        assertEquals(15, kept.getAdvance());
    }
}
