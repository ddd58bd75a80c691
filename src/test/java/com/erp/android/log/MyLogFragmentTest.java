/*
 * Checks the log screen's own-month list against a work-log server that setUp starts with the host
 * and tearDown stops. The current month lists one row per day up to today, and today is unfilled.
 * Stepping back lists every day of last month, with its first day filled at 2.5 hours. Clicking
 * that day switches the container to its fill page, which shows the date and the first task row.
 */
package com.erp.android.log;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nd.app.factory.yawy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import nd.erp.server.WorkLogServer;

import static com.erp.android.log.LogTestSupport.day;
import static com.erp.android.log.LogTestSupport.firstOfLastMonth;
import static com.erp.android.log.LogTestSupport.openLog;
import static com.erp.android.log.LogTestSupport.row;
import static com.erp.android.log.LogTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyLogFragmentTest {
    private WorkLogServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = LogTestSupport.startHostAndServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Asks the adapter for a fresh row view (no recycled view) and reads one TextView from it, so
     * it works before the ListView has laid out any children.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyMonthAndOpensAFilledDay() {
        LogActivity activity = openLog();
        activity.findViewById(R.id.mylog).performClick();
        ListView days = (ListView) activity.findViewById(R.id.logs);
        // Rows run from the 1st to today, so on the 17th the count is 17 and today sits at
        // position 16.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        waitFor(() -> days.getAdapter().getCount() == today);
        assertEquals(activity.getString(R.string.erp_log_unfilled), text(days, today - 1, R.id.status));

        activity.findViewById(R.id.prev).performClick();
        waitFor(() -> days.getAdapter().getCount() == firstOfLastMonth().getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(activity.getString(R.string.erp_log_filled), text(days, 0, R.id.status));
        assertEquals(activity.getString(R.string.erp_log_hours, 2.5f), text(days, 0, R.id.hours));

        days.performItemClick(null, 0, 0);
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.container)).getDisplayedChild());
        waitFor(() -> LogTestSupport.fill(activity).enableTabs(activity));
        assertEquals(day(firstOfLastMonth()), ((TextView) activity.findViewById(R.id.date)).getText().toString());
        assertEquals("Wrote the plan", ((EditText) row(activity, 0).findViewById(R.id.task)).getText().toString());
    }
}
