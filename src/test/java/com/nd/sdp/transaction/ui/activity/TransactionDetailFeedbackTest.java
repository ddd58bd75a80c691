/*
 * Robolectric tests of the feedback tab of a task's detail. Task c1 is stored locally and is also
 * served by a TaskFlowServiceRule. setUp copies the first entry of the data file's "tasks" array
 * into DailyTaskDao, and open starts the page through AppFactory.goPage. The tests tick checklist
 * items, then read the stored answers back from the database, or complete and revoke the task and
 * check the served and local state. Waits use the imported until helper, and rows of the tab are
 * reached with the imported row helper.
 */
package com.nd.sdp.transaction.ui.activity;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.CheckContent;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ClientResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static com.nd.sdp.transaction.ui.fragment.TransactionFeedbackFragmentTest.row;
import static com.nd.sdp.transaction.ui.fragment.TransactionFeedbackFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback tab of a task's detail (page transaction_detail), the task synced locally, over the task-flow service. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailFeedbackTest {
    /**
     * One file feeds both the rule and the local copy of the task, so the database and the service
     * start from the same task.
     */
    private static final String DATA = "src/test/resources/server/taskflow/detail-feedback-data.json";
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule(DATA);
    /**
     * Held so tearDown can take the screen through pause, stop and destroy. open must have run in
     * each test, or mScreen is null.
     */
    private ActivityController<TransactionDetailActivity> mScreen;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reads the data file as UTF-8 text and parses it, then turns element 0 of its "tasks"
        // array back into JSON for fromJson.
        String data = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        DailyTaskDao.getInstance().create(fromJson(JsonParser.parseString(data).getAsJsonObject()
                .getAsJsonArray("tasks").get(0).toString(), DailyTask.class));
    }

    @After
    public void tearDown() {
        // Its event receivers go with it, so no later test's events reach it.
        mScreen.pause().stop().destroy();
    }

    /** Opens task c1 as the component's page does, once the service has answered. */
    private TransactionDetailActivity open() throws Exception {
        // goPage starts the activity on the application, so the next started intent there is the
        // one the page built for transaction_id c1.
        AppFactory.instance().goPage(RuntimeEnvironment.getApplication(),
                "cmp://com.nd.sdp.component.transaction-flow/transaction_detail?transaction_id=c1");
        mScreen = Robolectric.buildActivity(TransactionDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TransactionDetailActivity screen = mScreen.get();
        // Row 2 is the one holding the complete button, and open waits until it exists.
        until(() -> row(screen, 2) != null);
        return screen;
    }

    /**
     * The checklist is measured with an exact width of 1080 and an unspecified height, then laid
     * out at 1080x400, so its child rows exist before the item at the given index is clicked.
     */
    private static void tick(TransactionDetailActivity screen, int item) {
        RecyclerView checks = (RecyclerView) row(screen, 0).findViewById(R.id.rv_checks);
        checks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        checks.layout(0, 0, 1080, 400);
        checks.getChildAt(item).performClick();
    }

    /**
     * Reads c1 from the database and lists isChecked for each checklist item in its first
     * feedback's data, for example "[true, true]" after two ticks. Null data gives "[]".
     */
    private static String answers() {
        List<Boolean> ticked = new ArrayList<>();
        Attachment data = DailyTaskDao.getInstance().queryForId("c1").getFeedbacks().get(0).getData();
        for (CheckContent item : data == null ? new ArrayList<CheckContent>() : data.getChecklist()) {
            ticked.add(item.isChecked());
        }
        return ticked.toString();
    }

    private static String button(TransactionDetailActivity screen) {
        return ((Button) row(screen, 2).findViewById(R.id.bt_complete)).getText().toString();
    }

    @Test
    public void everyTickOfAChecklistReachesTheAnswers() throws Exception {
        TransactionDetailActivity screen = open();

        tick(screen, 0);
        tick(screen, 1);

        // Polls until both ticks are stored instead of checking once after the clicks.
        until(() -> "[true, true]".equals(answers()));
        // With both items ticked, the stored first feedback has state 1 and the complete button is
        // enabled.
        assertEquals(1, DailyTaskDao.getInstance().queryForId("c1").getFeedbacks().get(0).getState());
        assertTrue(row(screen, 2).findViewById(R.id.bt_complete).isEnabled());
    }

    @Test
    public void afterCompleteAndRevokeTheTabShowsTheTasksNewState() throws Exception {
        TransactionDetailActivity screen = open();
        tick(screen, 0);
        tick(screen, 1);
        EditText remark = (EditText) row(screen, 1).findViewById(R.id.et_remark);
        remark.setText("Both locked");
        // Calls the focus listener by hand with hasFocus false, as leaving the field would, so the
        // remark is handled before completing.
        remark.getOnFocusChangeListener().onFocusChange(remark, false);

        row(screen, 2).findViewById(R.id.bt_complete).performClick();
        // After completing, the same button reads as revoke, and the test waits for that text.
        until(() -> screen.getString(R.string.transaction_revoke).equals(button(screen)));
        // The detail then reloads the task (behind its loading dialog): the log shows the completion.
        RecyclerView logs = (RecyclerView) screen.findViewById(R.id.rv_logs);
        until(() -> logs.getAdapter() != null && logs.getAdapter().getItemCount() > 0);
        // Asks the service directly for c1, over the rule's local port, to check what was sent:
        // state 1 and the typed remark.
        String base = "http://127.0.0.1:" + mServer.getPort() + "/v0.1/task_instances/c1";
        DailyTask served = fromJson(new ClientResource(base).get(), DailyTask.class);
        assertEquals(1, served.getState());
        assertEquals("Both locked", served.getRemark());

        // The second click on the same button revokes: its text returns to the complete string,
        // and the local task's state goes back to 0.
        row(screen, 2).findViewById(R.id.bt_complete).performClick();
        until(() -> screen.getString(R.string.transaction_feedback_complete_task).equals(button(screen)));
        until(() -> DailyTaskDao.getInstance().queryForId("c1").getState() == 0);
    }
}
