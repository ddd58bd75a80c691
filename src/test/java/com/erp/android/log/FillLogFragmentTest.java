/*
 * Robolectric tests of the log-filling screen against the work-log server that LogTestSupport
 * starts. Each test opens the page, edits the rows (LogFillView children of the rows container),
 * saves, and checks the toast and what the server stored. The tests cover filling today's task
 * row, the department an added row carries, the confirmation asked before setting the task row to
 * 100 percent but not an added row, and the validation that blocks saving and tab switching while
 * something is incomplete.
 */
package com.erp.android.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.erp.android.log.control.LogFillView;
import com.google.gson.JsonObject;
import com.nd.app.factory.yawy.R;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import nd.erp.server.WorkLogServer;

import static com.erp.android.log.LogTestSupport.USER;
import static com.erp.android.log.LogTestSupport.day;
import static com.erp.android.log.LogTestSupport.openLog;
import static com.erp.android.log.LogTestSupport.row;
import static com.erp.android.log.LogTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FillLogFragmentTest {
    private WorkLogServer mServer;
    private LogActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // A fresh server and screen for each test; tearDown stops the server so the next test
        // starts again from worklog.json.
        mServer = LogTestSupport.startHostAndServer();
        mActivity = openLog();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void pickProgress(LogFillView row, int percent) {
        // Opens the progress panel for the row; the seek bar and ok button belong to the activity,
        // not to the row.
        row.findViewById(R.id.progress).performClick();
        ((SeekBar) mActivity.findViewById(R.id.seek)).setProgress(percent / 10);
        mActivity.findViewById(R.id.ok).performClick();
    }

    private String progressText(LogFillView row) {
        return ((TextView) row.findViewById(R.id.progress)).getText().toString();
    }

    @Test
    public void fillsTodaysTaskAndSavesIt() {
        // Row 0 is today's task as loaded from the seeded data; the asserts check that it arrives
        // pre-filled.
        LogFillView task = row(mActivity, 0);
        assertEquals("Fix the login", ((EditText) task.findViewById(R.id.task)).getText().toString());
        assertEquals("(Platform)Client", ((TextView) task.findViewById(R.id.project)).getText().toString());
        assertEquals("40%", progressText(task));

        ((EditText) task.findViewById(R.id.time)).setText("3");
        pickProgress(task, 60);
        assertEquals("60%", progressText(task));
        mActivity.findViewById(R.id.save).performClick();
        // The save finishes in the background, so the test pumps the main looper until the success
        // toast appears.
        waitFor(() -> mActivity.getString(R.string.erp_log_save_success).equals(ShadowToast.getTextOfLatestToast()));

        // The server keeps today's rows in order, so index 0 is the task row just edited.
        JsonObject saved = mServer.getLog(USER, day(Calendar.getInstance())).getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("T1", saved.get("code").getAsString());
        // The 3 typed as hours is stored as a float.
        assertEquals(3f, saved.get("lTimeNum").getAsFloat(), 0f);
        assertEquals(60, saved.get("lXMPercent").getAsInt());
    }

    @Test
    public void ownRowSavedWithoutPickingADepartmentCarriesMine() {
        LogComponent component = (LogComponent) AppFactory.instance().getComponent("com.nd.erp.worklog");
        // The node lookup must finish before the row is added, because an added row takes the
        // user's department when it is created.
        waitFor(() -> component.getMyNodeCode() != null);
        mActivity.findViewById(R.id.add).performClick();
        LogFillView own = row(mActivity, 1);
        // The new row shows the user's department without any department being picked.
        assertEquals("Research", ((TextView) own.findViewById(R.id.department)).getText().toString());
        ((EditText) row(mActivity, 0).findViewById(R.id.time)).setText("1");
        ((EditText) own.findViewById(R.id.task)).setText("Reviewed the plan");
        ((EditText) own.findViewById(R.id.time)).setText("2");
        own.findViewById(R.id.project).performClick();
        // Delivers the project picker's result directly instead of running the picker.
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("projectCode", "P1").putExtra("projectName", "Platform"));
        mActivity.findViewById(R.id.save).performClick();
        waitFor(() -> mActivity.getString(R.string.erp_log_save_success).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject saved = mServer.getLog(USER, day(Calendar.getInstance())).getAsJsonArray("rows").get(1).getAsJsonObject();
        // The stored row carries the department code and name from the lookup.
        assertEquals("RD", saved.get("sInDepCode").getAsString());
        assertEquals("Research", saved.get("sDepName").getAsString());
    }

    @Test
    public void hundredPercentOnACodedLogAsksFirst() {
        LogFillView task = row(mActivity, 0);
        pickProgress(task, 100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog list is given as the message so that a failure shows what was displayed.
        assertTrue(String.valueOf(ShadowAlertDialog.getShownDialogs()), dialog.isShowing());
        // The progress stays unchanged while the confirmation is open.
        assertEquals("40%", progressText(task));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the button click before the row is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals("40%", progressText(task));

        pickProgress(task, 100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("100%", progressText(task));

        mActivity.findViewById(R.id.add).performClick();
        LogFillView own = row(mActivity, 1);
        // The dialog count is taken before the added row's pick to prove that the pick opens no
        // new dialog.
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        pickProgress(own, 100);
        assertEquals("100%", progressText(own));
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void saveRefusesIncompleteRowsAndKeepsTabsWhileThePanelIsOpen() {
        mActivity.findViewById(R.id.add).performClick();
        LogFillView own = row(mActivity, 1);
        ((EditText) row(mActivity, 0).findViewById(R.id.time)).setText("1");

        // The added row has no task text yet, so the save is refused with the need-content toast.
        mActivity.findViewById(R.id.save).performClick();
        assertEquals(mActivity.getString(R.string.erp_log_need_content), ShadowToast.getTextOfLatestToast());
        ((EditText) own.findViewById(R.id.task)).setText("Reviewed the plan");
        mActivity.findViewById(R.id.save).performClick();
        // With text but no project, the save is refused for the project. Nothing reaches the
        // server.
        assertEquals(mActivity.getString(R.string.erp_log_need_project), ShadowToast.getTextOfLatestToast());
        assertNull(mServer.getLog(USER, day(Calendar.getInstance())));

        own.findViewById(R.id.progress).performClick();
        // While the progress panel is open the tabs stay locked; ok closes the panel and unlocks
        // them.
        assertFalse(LogTestSupport.fill(mActivity).enableTabs(mActivity));
        mActivity.findViewById(R.id.ok).performClick();
        assertTrue(LogTestSupport.fill(mActivity).enableTabs(mActivity));
    }
}
