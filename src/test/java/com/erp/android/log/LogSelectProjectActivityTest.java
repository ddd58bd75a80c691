/*
 * Robolectric tests of choosing a project for an added log row. The picker activity and its
 * child-project activity are built from the intents the screens start. Their results are fed back
 * by hand: child to picker, then picker to the log screen. The tests check the row's project text,
 * that the chosen project is remembered for the next pick, and that cancelling leaves the row
 * untouched.
 */
package com.erp.android.log;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.android.log.bz.BzLog;
import com.erp.android.log.control.LogFillView;
import com.nd.app.factory.yawy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import nd.erp.server.WorkLogServer;

import static com.erp.android.log.LogTestSupport.openLog;
import static com.erp.android.log.LogTestSupport.row;
import static com.erp.android.log.LogTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogSelectProjectActivityTest {
    private WorkLogServer mServer;
    private LogActivity mActivity;
    private LogFillView mRow;

    @Before
    public void setUp() throws Exception {
        mServer = LogTestSupport.startHostAndServer();
        mActivity = openLog();
        // Waits until both seeded projects are available with empty filters, then adds a row,
        // which has no project yet.
        waitFor(() -> BzLog.getProjectList("", "").size() == 2);
        mActivity.findViewById(R.id.add).performClick();
        mRow = row(mActivity, 1);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private ShadowActivity.IntentForResult openPicker() {
        // Clicking the row's project field must start the picker for a result; the assert pins
        // which activity it is.
        mRow.findViewById(R.id.project).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(LogSelectProjectActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private static String text(ListView list, int position) {
        // Builds a row view without a recycled one and assumes the item view is a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private String project() {
        return ((TextView) mRow.findViewById(R.id.project)).getText().toString();
    }

    @Test
    public void picksAProjectThenItsChildAndRemembersIt() {
        ShadowActivity.IntentForResult started = openPicker();
        LogSelectProjectActivity picker = Robolectric.buildActivity(LogSelectProjectActivity.class, started.intent).setup().get();
        // Clicking mylog in the picker comes before reading the all list, which holds both
        // projects.
        picker.findViewById(R.id.mylog).performClick();
        ListView all = (ListView) picker.findViewById(R.id.all);
        assertEquals(2, all.getAdapter().getCount());
        // Choosing the first project starts the child picker with that project's code.
        all.performItemClick(null, 0, 0);

        Intent childIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("P1", childIntent.getStringExtra("projectCode"));
        LogSelectChildProjectActivity child = Robolectric.buildActivity(LogSelectChildProjectActivity.class, childIntent).setup().get();
        ((EditText) child.findViewById(R.id.search)).setText("Ser");
        ListView children = (ListView) child.findViewById(R.id.listView);
        assertEquals(1, children.getAdapter().getCount());
        children.performItemClick(null, 0, 0);

        // Results are chained by hand in this order: the child's result goes to the picker, then
        // the picker's result goes to the log screen.
        shadowOf(picker).receiveResult(childIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(mActivity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The row shows the parent in parentheses followed by the chosen child.
        assertEquals("(Platform)Server", project());

        LogSelectProjectActivity again = Robolectric.buildActivity(LogSelectProjectActivity.class, openPicker().intent).setup().get();
        ListView often = (ListView) again.findViewById(R.id.listView);
        // Reopening the picker lists the project just chosen as the only entry in its listView.
        assertEquals(1, often.getAdapter().getCount());
        assertEquals("(Platform)Server", text(often, 0));
    }

    @Test
    public void cancelledPickKeepsTheRow() {
        ShadowActivity.IntentForResult started = openPicker();
        // A cancel with no data leaves the row's project text empty.
        shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", project());
    }
}
