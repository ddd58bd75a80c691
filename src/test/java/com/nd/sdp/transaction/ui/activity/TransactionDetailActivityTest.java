/*
 * Robolectric tests of the executor's task detail, served by a TaskFlowServiceRule from
 * detail-screen-data.json. openTask opens a task only by id through startByCmp, builds the
 * activity from the captured intent and idles until the task name has loaded from the service.
 * logTab switches to page 1 and returns its log list. The tests check the header fields and the
 * log rows, the redo entry's link to earlier feedback, and the prompt shown for an overdue,
 * unfinished task.
 */
package com.nd.sdp.transaction.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.ui.widget.dialog.FeedbackHistoryListDialog;
import com.nd.sdp.transaction.utils.TimeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The executor's task detail, opened by id as the component's "transaction_detail" page opens it, and its log tab. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailActivityTest {
    /**
     * As a JUnit rule, the server is brought up and torn down around each test with the same data
     * file.
     */
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/detail-screen-data.json");

    @Before
    public void setUp() throws Exception {
        // The feedback tab starts only with storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reads the text of a TextView found on the given activity; a view of any other type fails the
     * cast.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens a task as the component's page does and waits until it is loaded from the service. */
    private static TransactionDetailActivity openTask(String id, String name) {
        // Only the task instance id and type are set, so everything shown has to come from the
        // service.
        MessageModel model = new MessageModel();
        model.setTaskInstanceId(id);
        model.setType(3);
        // Not in the local database: opened through the component, the detail asks the service.
        TransactionDetailActivity.startByCmp(RuntimeEnvironment.getApplication(), model);
        // startByCmp starts the activity on the application, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TransactionDetailActivity screen = Robolectric.buildActivity(TransactionDetailActivity.class, intent).setup().get();
        // Idles for up to 10 s of wall time. If the name never appears, the screen is returned
        // anyway and the caller's first assertion reports the actual text.
        long deadline = System.currentTimeMillis() + 10000;
        while (!name.equals(text(screen, R.id.tv_task_name)) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        return screen;
    }

    /** The log tab's rows, newest first, once the tab is shown. */
    private static RecyclerView logTab(TransactionDetailActivity screen) {
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(1);
        // Idling lets the log page create its view and fill its list before rv_logs is looked up.
        ShadowLooper.idleMainLooper();
        return (RecyclerView) screen.findViewById(R.id.rv_logs);
    }

    @Test
    public void taskOpenedByIdShowsItsHeaderAndItsLog() throws Exception {
        TransactionDetailActivity screen = openTask("d1", "Check the exits");
        assertEquals("Check the exits", text(screen, R.id.tv_task_name));
        assertEquals("Walk the corridor", text(screen, R.id.tv_sop_step_name));
        // The expected value is built with TimeUtil from the two millisecond stamps, so the test
        // follows TimeUtil's format and time zone instead of fixing a string.
        assertEquals(TimeUtil.getFormatTime(1893456000000L, 1893488400000L), text(screen, R.id.tv_task_time));
        assertEquals("Building A Next to the lift", text(screen, R.id.tv_task_location));
        assertEquals("2.5", text(screen, R.id.tv_task_amount));
        // The priority name is inserted into the transaction_label_priority string resource.
        assertEquals(screen.getString(R.string.transaction_label_priority, "Urgent"), text(screen, R.id.tv_task_state));

        RecyclerView logs = logTab(screen);
        assertEquals(3, logs.getAdapter().getItemCount());
        // Newest first: the redo entry with its text, its audio and two photos, and its link to
        // the earlier feedback.
        View redo = logs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Manager", ((TextView) redo.findViewById(R.id.u_name)).getText().toString());
        assertEquals(screen.getString(R.string.transaction_task_log_21), ((TextView) redo.findViewById(R.id.type)).getText().toString());
        assertEquals("Exit B still blocked", ((TextView) redo.findViewById(R.id.content)).getText().toString());
        GridView media = (GridView) redo.findViewById(R.id.gv_multi_media_content);
        assertEquals(View.VISIBLE, media.getVisibility());
        // The media grid holds three attachments for this entry: the first has attachType 1, and
        // the third refers to its file by a dentryId URI.
        assertEquals(3, media.getAdapter().getCount());
        assertEquals(1, ((MultiMediaAttachInfo) media.getAdapter().getItem(0)).attachType);
        assertEquals("dentryId://img-2", ((MultiMediaAttachInfo) media.getAdapter().getItem(2)).getUri());
        // The link to earlier feedback shows only on the redo entry.
        assertEquals(View.VISIBLE, redo.findViewById(R.id.tv_check_history).getVisibility());
        // The oldest entry: text only.
        logs.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        View sent = logs.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Task sent", ((TextView) sent.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, sent.findViewById(R.id.gv_multi_media_content).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.tv_check_history).getVisibility());
    }

    @Test
    public void aRedoEntryOpensItsEarlierFeedbackFromTheService() throws Exception {
        TransactionDetailActivity screen = openTask("d1", "Check the exits");
        RecyclerView logs = logTab(screen);
        // The history dialog appears only after the service answers, so the loop waits for the
        // latest dialog to be a FeedbackHistoryListDialog, for up to 10 s.
        logs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_check_history).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof FeedbackHistoryListDialog) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        Dialog history = ShadowDialog.getLatestDialog();
        assertTrue(history instanceof FeedbackHistoryListDialog);
        assertTrue(history.isShowing());
        // The history dialog takes the task's name as its title.
        assertEquals("Check the exits", shadowOf(history).getTitle().toString());
    }

    @Test
    public void anOverdueUnfinishedTaskOffersItsExplanation() throws Exception {
        // Task d2 is overdue and not finished, so by the time its name has loaded, the detail has
        // already shown the prompt checked below.
        TransactionDetailActivity screen = openTask("d2", "Lock the back door");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.transaction_continue_complete_the_task), dialog.getContentView().getText().toString());
        // The negative action finishes the detail and starts OverdueDetailActivity, both observed
        // on the detail's own shadow.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(screen.isFinishing());
        Intent explanation = shadowOf(screen).getNextStartedActivity();
        assertEquals(OverdueDetailActivity.class.getName(), explanation.getComponent().getClassName());
    }
}
