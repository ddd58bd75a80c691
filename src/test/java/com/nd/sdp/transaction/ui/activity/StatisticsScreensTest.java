package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.ui.ReportsTestSupport;
import com.nd.sdp.transaction.utils.ContextUtil;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.taskflow.TaskFlowServer;

import static com.nd.sdp.transaction.ui.ReportsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The statistics lists and an address's history, opened through the host as the component's pages
 * transaction_unqualifiedTask, transaction_overdueTask and transaction_equipment_history_page.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest {
    /**
     * Started in setUp and stopped in tearDown through ReportsTestSupport.
     */
    private TaskFlowServer mServer;

    @Before
    public void setUp() throws Exception {
        // The plug-in context is cached once a process; each test here has a new application.
        for (String name : new String[]{"mPluginContext", "mAppContext"}) {
            // The fields are private, so they are reached by name. If either name changes,
            // getDeclaredField throws and every test here fails in setUp.
            Field cached = ContextUtil.class.getDeclaredField(name);
            cached.setAccessible(true);
            cached.set(ContextUtil.INSTANCE, null);
        }
        mServer = ReportsTestSupport.start();
    }

    @After
    public void tearDown() {
        ReportsTestSupport.stop(mServer);
    }

    /**
     * Takes the next activity started on the application, checks its class, and builds it with
     * that intent. Starting an activity from a non-activity context requires
     * FLAG_ACTIVITY_NEW_TASK, so the flag must be set on the intent.
     */
    private static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a page of the task-flow component through the host, as another component would. */
    private static void page(String page) {
        // The page name and its query string are appended to the component's URL, so the
        // parameters reach the started activity through the intent.
        AppFactory.instance().goPage(RuntimeEnvironment.getApplication(), "cmp://com.nd.sdp.component.transaction-flow/" + page);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks adapter position 0 and expects the detail activity to be started from the list's own
     * activity, not from the application.
     */
    private static void opensTheFirstTask(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_task);
        list.performItemClick(null, 0, 0);
        assertEquals(TransactionDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myUnqualifiedTasksOfAPeriod() throws Exception {
        // The period and group travel as query parameters: groupId, dateStr, fromDate and toDate.
        page("transaction_unqualifiedTask?groupId=g1&dateStr=20250310&fromDate=2025-03-10&toDate=2025-03-11");
        final TaskUnqualifiedActivity activity = started(TaskUnqualifiedActivity.class);
        // The count text is filled only after the server answers, so the test polls for it instead
        // of asserting once.
        await(() -> "Unqualified tasks: 2".equals(text(activity, R.id.tv_unqualified_count)));
        opensTheFirstTask(activity);
    }

    @Test
    public void myOverdueTasksOfAPeriod() throws Exception {
        page("transaction_overdueTask?groupId=g1&dateStr=20250310&fromDate=2025-03-10&toDate=2025-03-11");
        final StatisticsOverdueActivity activity = started(StatisticsOverdueActivity.class);
        await(() -> "Overdue tasks: 1".equals(text(activity, R.id.tv_unqualified_count)));
        // The overdue page is checked for its own action-bar title, taken from the overdue-title
        // string resource.
        assertEquals(activity.getString(R.string.transaction_statistics_overdue_title), activity.getSupportActionBar().getTitle().toString());
        opensTheFirstTask(activity);
    }

    @Test
    public void anAddressShowsItsFinishedTasks() throws Exception {
        page("transaction_equipment_history_page?address_id=addr-1");
        final EquipmentHistoryActivity activity = started(EquipmentHistoryActivity.class);
        await(() -> "Finished (2)".equals(text(activity, R.id.tv_finish_count)));
        opensTheFirstTask(activity);
    }
}
