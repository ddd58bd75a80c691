/*
 * Exercises a manager's screens end to end under Robolectric against a local task-flow service
 * that a JUnit rule starts from an admin data file, so each screen action can be checked by
 * fetching the task back from that service. serverTask reads a task's current state over HTTP,
 * until pumps the main looper until a condition holds or ten seconds pass, and terminate builds
 * the termination screen for a freshly fetched task. A receiver registered in setUp and removed in
 * tearDown records bus event names so tests can see that the trace list was told to reload. Tests
 * that need the tracking edit right set the permission list themselves before building screens.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.activity.TaskAcceptanceActivity;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.receiver.JushReceiver;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.LabelDao;
import com.nd.sdp.transaction.ui.fragment.adapter.TaskTraceListAdapter;
import com.nd.sdp.transaction.ui.widget.AutoLabel;
import com.nd.sdp.transaction.ui.widget.dialog.AddLabelDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A manager's screens: terminating a task, choosing a checker, a push's words in a dialog, and
 * the explanation of an overdue task, pressing a task from its trace row.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerScreensTest {
    /**
     * Serves the task instances these tests read and change; the ids used below, such as c0, c1,
     * c2, t9, o1 and u1, come from this data file.
     */
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/admin-data.json");
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Keeps only event names, in arrival order; payloads are dropped because tests only check that
     * an event was posted.
     */
    private final EventReceiver<Object> mTrace = new EventReceiver<Object>() {
        @Override
        public void onEvent(String name, Object o) {
            mEvents.add(name);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Only the trace reload event is listened for.
        EventBus.registerReceiver(mTrace, "event_task_trace_to_load_data");
    }

    @After
    public void tearDown() {
        // Unregistered after each test so the bus stops delivering into this instance's list.
        EventBus.unregisterReceiver(mTrace);
    }

    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Ten-second budget; the loop idles the main looper without sleeping, so posted callbacks
        // and toasts run between checks.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop so a condition met on the last round passes, and a miss
        // fails with "timed out".
        assertTrue("timed out", done.call());
    }

    private DailyTask serverTask(String id) throws Exception {
        // Asks the service as user 10001 for /v0.1/task_instances/ plus the id.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + "/v0.1/task_instances/" + id).openConnection();
        c.setRequestProperty("User-Id", "10001");
        // The \A delimiter makes the whole body one token, so next() returns the full JSON for
        // fromJson.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return fromJson(s.next(), DailyTask.class);
        }
    }

    /** The termination screen as the admin detail opens it (for result 19, with the task). */
    private TaskTerminationActivity terminate(String id) throws Exception {
        // The task is fetched fresh, so the screen sees its current state, e.g. t9 already
        // terminated on the second try below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskTerminationActivity.class)
                .putExtra(TaskTerminationActivity.EXTRA_DAILY_TASK, serverTask(id));
        return Robolectric.buildActivity(TaskTerminationActivity.class, intent).setup().get();
    }

    @Test
    public void allCyclesOfATaskAreTerminatedWithTheReason() throws Exception {
        final TaskTerminationActivity screen = terminate("c1");
        EditText reason = (EditText) screen.findViewById(R.id.et_reason);
        // No reason, no termination: blanks do not count.
        reason.setText("   ");
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());
        reason.setText("Pump broken & closed");
        assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());
        ((RadioButton) screen.findViewById(R.id.rb_all)).setChecked(true);
        screen.findViewById(R.id.btn_submit).performClick();
        // The screen finishes after the service answers, so waiting on isFinishing waits for the
        // termination to land.
        until(screen::isFinishing);

        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("result", false));
        assertEquals(screen.getString(R.string.transaction_termination_success), ShadowToast.getTextOfLatestToast());
        assertTrue(mEvents.contains("event_task_trace_to_load_data"));
        DailyTask c1 = serverTask("c1");
        // State 4 is what a terminated task reads here, and the reason is stored as the newest
        // task log entry.
        assertEquals(4, c1.getState());
        TaskLog log = c1.getTaskLog().get(c1.getTaskLog().size() - 1);
        assertEquals("Pump broken & closed", log.getContent());
        assertEquals(4, serverTask("c2").getState());
        // An earlier, finished cycle and another task stay as they were.
        assertEquals(1, serverTask("c0").getState());
        assertEquals(0, serverTask("t9").getState());
    }

    @Test
    public void aSingleTaskHasNoScopeAndARefusedTerminationKeepsTheScreen() throws Exception {
        TaskTerminationActivity screen = terminate("t9");
        // t9 is a single task, so the cycle scope row is not shown.
        assertFalse(screen.findViewById(R.id.ll_is_cycle).isShown());
        ((EditText) screen.findViewById(R.id.et_reason)).setText("Lamp replaced already");
        screen.findViewById(R.id.btn_submit).performClick();
        until(screen::isFinishing);
        assertEquals(4, serverTask("t9").getState());

        // Terminated already: the service refuses, the screen stays for another try.
        final TaskTerminationActivity again = terminate("t9");
        ((EditText) again.findViewById(R.id.et_reason)).setText("Twice");
        again.findViewById(R.id.btn_submit).performClick();
        // The refusal is recognised by its toast text containing "not waiting", while the screen
        // stays open for another try.
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("not waiting"));
        assertFalse(again.isFinishing());
    }

    private static User user(String id, String name) {
        return fromJson("{'user_id':'" + id + "','user_name':'" + name + "'}", User.class);
    }

    @Test
    public void checkerIsChosenFromTheMembersWithTheCurrentOnePreselected() {
        ArrayList<User> members = new ArrayList<>();
        members.add(user("20002", "Li"));
        members.add(user("20003", "Wang"));
        members.add(user("20004", "Zhao"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCheckerActivity.class)
                .putParcelableArrayListExtra("data", members).putExtra("user", user("20003", "Wang"));
        ChooseCheckerActivity screen = Robolectric.buildActivity(ChooseCheckerActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_checkers);
        assertEquals(3, list.getCount());
        // The current checker (a parcelled copy) is found by id.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("position", -1));
        assertTrue(((User) list.getItemAtPosition(1)).isSelect());

        // Clicking index 2 moves both the result position and the select flag from Wang to Zhao.
        shadowOf(list).performItemClick(2);
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("position", -1));
        assertFalse(((User) list.getItemAtPosition(1)).isSelect());
        assertTrue(((User) list.getItemAtPosition(2)).isSelect());
    }

    @Test
    public void pushWithWordsShowsThemInADialogUntilConfirmed() throws Exception {
        // Type 10 with warn_content is expected to start DialogActivity carrying the words.
        JushReceiver.processIMPushByEvent(RuntimeEnvironment.getApplication(), "{'id':'m1','type':10,"
                + "'task_instance_id':'c1','task_name':'Open the doors','warn_content':'Doors stay shut today'}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        // DialogActivity shows the words in a MaterialDialog, taken here as the latest dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Doors stay shut today", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling lets the positive button's callback run before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // A push without words opens nothing.
        JushReceiver.processIMPushByEvent(RuntimeEnvironment.getApplication(), "{'id':'m2','type':10,'task_instance_id':'c2'}");
        // getNextStartedActivity gives null here because the first started intent was already
        // taken and the wordless push started nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void overdueTaskIsExplainedWithTextAndQuickLabelsThenShownReadOnly() throws Exception {
        DailyTask task = serverTask("o1");
        // Stored in the local DAO as well as on the service before the screen opens.
        DailyTaskDao.getInstance().create(task);
        Activity caller = Robolectric.setupActivity(Activity.class);
        OverdueDetailActivity.start(caller, task);
        OverdueDetailActivity screen = Robolectric.buildActivity(OverdueDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        AutoLabel labels = (AutoLabel) screen.findViewById(R.id.auto_label);
        // Three built-in labels and the add button; a new label is stored and put before the button.
        assertEquals(4, labels.getChildCount());
        // Measured and laid out at 1080 px wide before the add button is clicked, so the label
        // children have positions.
        labels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        labels.layout(0, 0, 1080, labels.getMeasuredHeight());
        labels.getChildAt(3).performClick();
        AddLabelDialog add = (AddLabelDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_label)).setText("Rain");
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals(5, labels.getChildCount());
        // The new label is stored under type label_overdue and is the first one returned.
        assertEquals("Rain", LabelDao.getInstance().queryLabelByType("label_overdue").get(0).getLabelName());

        EditText text = (EditText) screen.findViewById(R.id.rich_view).findViewById(R.id.et_text);
        text.setText("Hose was missing.");
        // Laid out again after a child was added, before label 1 is clicked.
        labels.layout(0, 0, 1080, 200);
        labels.getChildAt(1).performClick();
        // A quick label is appended to the typed text followed by ';', e.g. "Hose was missing."
        // then the label2 text and ';'.
        assertTrue(text.getText().toString(), text.getText().toString().endsWith(screen.getString(R.string.transaction_label2) + ";"));
        screen.findViewById(R.id.btn_submit).performClick();
        until(screen::isFinishing);

        DailyTask explained = serverTask("o1");
        TaskLog log = explained.getTaskLog().get(explained.getTaskLog().size() - 1);
        // Log type 7 holds the explanation, and its content must equal the whole text, labels
        // included.
        assertEquals(7, log.getType());
        assertEquals(text.getText().toString(), log.getContent());

        // With the explanation given, the screen only shows it.
        caller = Robolectric.setupActivity(Activity.class);
        OverdueDetailActivity.start(caller, explained);
        OverdueDetailActivity again = Robolectric.buildActivity(OverdueDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(log.getContent(), ((EditText) again.findViewById(R.id.rich_view).findViewById(R.id.et_text)).getText().toString());
    }

    @Test
    public void theOverdueAndAdminHeadersStayExpandedAfterTheKeyboardCloses() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        OverdueDetailActivity.start(caller, serverTask("o1"));
        // For both screens the header's top must be back at 0 once the keyboard has closed.
        assertEquals(0, headerAfterTheKeyboard(Robolectric.buildActivity(OverdueDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get()));

        TransactionAdminDetailActivity.start(caller, "t9", true);
        final TransactionAdminDetailActivity detail = Robolectric.buildActivity(TransactionAdminDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The admin detail loads the task after setup; a non-empty name shows the load has
        // finished.
        until(() -> ((TextView) detail.findViewById(R.id.tv_task_name)).getText().length() > 0);
        assertEquals(0, headerAfterTheKeyboard(detail));
    }

    /**
     * Opens and closes the soft keyboard over an expanded header (the window's visible part ends
     * halfway down, then at its foot, as a device reports it) and gives the header's top after.
     */
    public static int headerAfterTheKeyboard(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        View header = screen.findViewById(R.id.app_bar);
        assertEquals(0, header.getTop());
        // Display height goes to half the decor height, then to the full height, with a global
        // layout dispatched after each, as when a keyboard opens and then closes.
        for (int visible : new int[]{decor.getHeight() / 2, decor.getHeight()}) {
            shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setHeight(visible);
            decor.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        // A second of idling lets work posted by the layout listeners finish before the header's
        // top is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return header.getTop();
    }

    @Test
    public void pendingTaskIsPressedFromItsTraceRowOnceAnHour() throws Exception {
        // Grants the tracking edit right; without it rows show no operate button, as checked at
        // the end.
        Permission.setPermissionList(new ArrayList<>(java.util.Collections.singletonList("task_manage:task_tracking:edit")));
        // Built with 1 as the pending list; getView(1) draws c1's row.
        TaskTraceListAdapter pending = new TaskTraceListAdapter(1);
        pending.setTaskList(new ArrayList<>(java.util.Arrays.asList(serverTask("t9"), serverTask("c1"))));
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        View row = pending.getView(1, null, parent);
        final TextView press = (TextView) row.findViewById(R.id.btn_operate);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.transaction_task_log_10), press.getText().toString());
        press.performClick();
        final String pressed = RuntimeEnvironment.getApplication().getString(R.string.transaction_hasten_task_success);
        // Waits for the success toast, which is shown after the service call returns.
        until(() -> pressed.equals(ShadowToast.getTextOfLatestToast()));

        // The service took it (the executor has the message) and the row now says it was pressed.
        assertTrue(serverTask("c1").getLastReminderTime() > 0);
        // The same row is redrawn through convertView and now shows the have_hasten text instead
        // of the press button.
        row = pending.getView(1, row, parent);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.transaction_have_hasten),
                ((TextView) row.findViewById(R.id.btn_operate)).getText().toString());

        // A terminated task's row shows the badge and no button; without the permission no row has one.
        TaskTraceListAdapter terminated = new TaskTraceListAdapter(5);
        DailyTask ended = serverTask("t9");
        // State 4 marks t9 terminated locally; the adapter built with 5 then shows the state badge
        // and hides the button.
        ended.setState(4);
        terminated.setTaskList(new ArrayList<>(java.util.Collections.singletonList(ended)));
        row = terminated.getView(0, null, parent);
        assertTrue(row.findViewById(R.id.tv_task_state).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.btn_operate).getVisibility());
        // With an empty permission list the pending row 0 loses its button as well.
        Permission.setPermissionList(new ArrayList<String>());
        assertEquals(View.GONE, pending.getView(0, null, parent).findViewById(R.id.btn_operate).getVisibility());
    }

    @Test
    public void adminDetailByIdPressesTerminatesAndAuditsTheTask() throws Exception {
        Permission.setPermissionList(new ArrayList<>(java.util.Collections.singletonList("task_manage:task_tracking:edit")));
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Opened by id with true, so the screen fetches t9 itself and the name is awaited before
        // anything is clicked.
        TransactionAdminDetailActivity.start(caller, "t9", true);
        final TransactionAdminDetailActivity detail = Robolectric.buildActivity(TransactionAdminDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final TextView name = (TextView) detail.findViewById(R.id.tv_task_name);
        until(() -> name.getText().length() > 0);
        assertEquals("Fix the lamp", name.getText().toString());

        // Press the executor: once, then the button says so.
        final TextView press = (TextView) detail.findViewById(R.id.tv_press);
        assertEquals(View.VISIBLE, press.getVisibility());
        press.performClick();
        // The press is confirmed on the service by a non-zero last reminder time.
        until(() -> serverTask("t9").getLastReminderTime() > 0);

        // Terminate: the termination screen, for result 19, with the task.
        detail.findViewById(R.id.tv_termination).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult termination = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(TaskTerminationActivity.class.getName(), termination.intent.getComponent().getClassName());
        // Termination is started with request code 19 and the task, so the detail gets the outcome
        // in its result callback.
        assertEquals(19, termination.requestCode);

        // Audit: the task waits for it; pass it with an opinion.
        detail.findViewById(R.id.btn_check).performClick();
        // Opening the audit finishes the detail; the audit screen is built from the intent the
        // detail started.
        assertTrue(detail.isFinishing());
        final TaskAuditActivity audit = Robolectric.buildActivity(TaskAuditActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) audit.findViewById(R.id.et_opinion)).setText("Well done");
        audit.findViewById(R.id.btn_pass).performClick();
        until(audit::isFinishing);
        // Audit state 2 is what a pass with an opinion is expected to store on the service.
        assertEquals(2, serverTask("t9").getAuditState());
    }

    @Test
    public void aChangeHeardBeforeTheAdminDetailByIdHasLoadedDoesNotCrashIt() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        TransactionAdminDetailActivity.start(caller, "t9", true);
        // The fetch of the task is held until a change of it has been heard.
        TestScheduler fetch = new TestScheduler();
        // Every IO-scheduled job goes onto the test scheduler and waits there, so the change event
        // below arrives before the task has been fetched.
        RxJavaHooks.setOnIOScheduler(io -> fetch);
        TransactionAdminDetailActivity detail;
        try {
            detail = Robolectric.buildActivity(TransactionAdminDetailActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            EventBus.postEvent("event_task_info_changed", fromJson("{'task_instance_id':'t9'}", MessageModel.class));
        } finally {
            // Reset in finally so later code and tests get the normal IO scheduler even if
            // building the screen throws.
            RxJavaHooks.reset();
        }
        // Runs the held fetch; the screen must then show the task normally despite the earlier
        // event.
        fetch.triggerActions();
        final TextView name = (TextView) detail.findViewById(R.id.tv_task_name);
        until(() -> name.getText().length() > 0);
        assertEquals("Fix the lamp", name.getText().toString());
    }

    @Test
    public void finishedTaskAwaitingAcceptanceIsCheckedFromItsTraceRow() throws Exception {
        Permission.setPermissionList(new ArrayList<>(java.util.Collections.singletonList("task_manage:task_tracking:edit")));
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Built with 4 as the finished list; c0 is a finished task awaiting acceptance.
        TaskTraceListAdapter finished = new TaskTraceListAdapter(4);
        finished.setTaskList(new ArrayList<>(java.util.Collections.singletonList(serverTask("c0"))));
        TextView check = (TextView) finished.getView(0, null, new android.widget.FrameLayout(caller)).findViewById(R.id.btn_operate);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(caller.getString(R.string.transaction_task_acceptance), check.getText().toString());
        check.performClick();
        // The check button starts TaskAcceptanceActivity from the caller's context.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(TaskAcceptanceActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void workloadOfAnOwnCustomTaskIsAppliedForAndCancelledFromTheAdminDetail() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Started with the fetched task rather than an id, so the apply button is checked without
        // waiting for a load.
        TransactionAdminDetailActivity.start(caller, serverTask("u1"));
        TransactionAdminDetailActivity detail = Robolectric.buildActivity(TransactionAdminDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final View apply = detail.findViewById(R.id.tv_custom_task_workload_apply);
        final View cancel = detail.findViewById(R.id.tv_custom_task_workload_apply_cancel);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        // Apply moves the task to WAIT_APPROVE and swaps in the cancel button; cancel returns it
        // to WAIT_APPLY and brings apply back.
        until(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals("WAIT_APPROVE", serverTask("u1").getApproveState().name());

        cancel.performClick();
        until(() -> apply.getVisibility() == View.VISIBLE);
        assertEquals("WAIT_APPLY", serverTask("u1").getApproveState().name());
    }

    @Test
    public void teamTasksAreTracedFilteredToAMemberAndTheirPendingTasksTerminated() throws Exception {
        Permission.setPermissionList(new ArrayList<>(java.util.Collections.singletonList("task_manage:task_tracking:edit")));
        Activity caller = Robolectric.setupActivity(Activity.class);
        TaskTraceActivity.launch(caller);
        final TaskTraceActivity trace = Robolectric.buildActivity(TaskTraceActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) trace.findViewById(R.id.tab_layout);
        final ListView pending = (ListView) trace.findViewById(R.id.lv_task);
        // Three pending rows once the list loads, matching the pending tab count below.
        until(() -> pending.getAdapter() != null && pending.getAdapter().getCount() == 3);
        // The counts of the groups the user manages, without the kitchen's task.
        until(() -> "Pending (3)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("Finished (3)", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("Overdue (1)", String.valueOf(tabs.getTabAt(3).getText()));

        // Filter: the group, then the member; the screen hears 10086.
        trace.findViewById(R.id.iv_filter).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult filter = shadowOf(trace).getNextStartedActivityForResult();
        // The member filter is started for 10087 and answers with result code 10086.
        assertEquals(10087, filter.requestCode);
        FilterMemberActivity picker = Robolectric.buildActivity(FilterMemberActivity.class, filter.intent).setup().get();
        final ListView rows = (ListView) picker.findViewById(R.id.lv_filter);
        // At first one group row; clicking it lists that group's three members, and clicking
        // member 1 picks Li.
        until(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        until(() -> rows.getAdapter().getCount() == 3);
        shadowOf(rows).performItemClick(1);
        assertEquals(10086, shadowOf(picker).getResultCode());
        // Hands the picker's result to the trace screen as if the picker had finished.
        shadowOf(trace).receiveResult(filter.intent, 10086, shadowOf(picker).getResultIntent());
        assertEquals("Li", ((TextView) trace.findViewById(R.id.tv_exec_name)).getText().toString());
        // Filtered to Li, two pending tasks remain.
        until(() -> "Pending (2)".equals(String.valueOf(tabs.getTabAt(0).getText())));

        // One key terminates the member's pending tasks.
        final View terminateAll = trace.findViewById(R.id.tv_termination);
        assertEquals(View.VISIBLE, terminateAll.getVisibility());
        terminateAll.performClick();
        // One-key termination asks for a reason in a MaterialDialog whose custom view holds
        // et_reason.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.et_reason)).setText("Li is away");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        until(() -> serverTask("c2").getState() == 4);
        assertEquals(4, serverTask("c1").getState());
        // c1 and c2 end terminated while t9 stays at 0, and the pending tab then falls to zero.
        assertEquals(0, serverTask("t9").getState());
        until(() -> "Pending (0)".equals(String.valueOf(tabs.getTabAt(0).getText())));
    }
}
