/*
 * Robolectric tests walk through the user's exception reports: the two-tab list, a report's
 * detail, and the further-feedback screen, all served by a local task-flow server. Each test
 * starts the server and registers a bus receiver that records event names. Both tests go through
 * openFirstUnsolved, which loads both tabs, checks their rows and opens a detail from the unsolved
 * tab. Work that depends on the server is awaited rather than asserted at once, because the
 * screens load and save asynchronously.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.ExceptionModel;
import com.nd.sdp.transaction.ui.activity.addTask.AbnormalDetailActivity;
import com.nd.sdp.transaction.ui.ReportsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.taskflow.TaskFlowServer;

import static com.nd.sdp.transaction.ui.ReportsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My exception reports (the component's page transaction_my_exception), a report's detail and the further feedback. */
@RunWith(RobolectricTestRunner.class)
public class MyAbnormalActivityTest {
    /**
     * Server returned by ReportsTestSupport.start in setUp and handed back to
     * ReportsTestSupport.stop in tearDown.
     */
    private TaskFlowServer mServer;
    /**
     * Name of every event the bus delivers to mReceiver during one test, in arrival order. The
     * tests only check whether a name is contained, so duplicates and unrelated events do no harm.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Keeps only the event name and drops its data, which is all the assertions need.
     */
    private final EventReceiver<Object> mReceiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String name, Object data) {
            mEvents.add(name);
        }
    };

    /**
     * Registers the receiver before any activity is built, so events sent during the first load
     * are recorded too.
     */
    @Before
    public void setUp() throws Exception {
        mServer = ReportsTestSupport.start();
        EventBus.registerReceiver(mReceiver);
    }

    /**
     * Unregisters before stopping the server, so no event raised while shutting down reaches this
     * test's list.
     */
    @After
    public void tearDown() {
        EventBus.unregisterReceiver(mReceiver);
        ReportsTestSupport.stop(mServer);
    }

    /**
     * Selects the page on the pager, then takes the fragment at the same index in the support
     * fragment manager. This assumes the fragment list is ordered like the pager's tabs: index 0
     * holds unsolved reports and index 1 holds solved ones. The fragment's view must already
     * exist, or getView returns null.
     */
    private static ListView list(MyAbnormalActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_task);
        pager.setCurrentItem(tab);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) fragment.getView().findViewById(R.id.lv_task);
    }

    /**
     * Joins the id of each adapter item with single spaces and trims the trailing one, so two
     * items e2 and e1 give "e2 e1" and an empty adapter gives "". Every item must be an
     * ExceptionModel or the cast fails.
     */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((ExceptionModel) list.getAdapter().getItem(i)).getId()).append(' ');
        }
        return rows.toString().trim();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the list as the component's page does, checks both tabs, clicks adapter position 1 on
     * the unsolved tab, and builds the detail activity from the intent that click started.
     */
    private AbnormalDetailActivity openFirstUnsolved() throws Exception {
        // As the component's goPage opens the page: a plain intent, no extras.
        MyAbnormalActivity activity = Robolectric.buildActivity(MyAbnormalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAbnormalActivity.class)).setup().get();
        // The rows come from the server, so the helper waits until the adapter has rows before
        // reading them.
        final ListView unsolved = list(activity, 0);
        await(() -> unsolved.getAdapter().getCount() > 0);
        // Only my own reports, newest report first; the solved one is on the other tab.
        assertEquals("e2 e1", rows(unsolved));
        final ListView solved = list(activity, 1);
        await(() -> solved.getAdapter().getCount() > 0);
        assertEquals("e3", rows(solved));

        // The clicked view is null; the list only needs the position and id to fire its item-click
        // listener.
        unsolved.performItemClick(null, 1, 1);
        // The shadow records the intent instead of launching it. That intent carries whatever the
        // list passes to the detail.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AbnormalDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(AbnormalDetailActivity.class, detail).setup().get();
    }

    /**
     * Opens a detail that is waiting for the reporter's check, with two log entries, and confirms
     * it as solved.
     */
    @Test
    public void aHandledReportIsConfirmedSolved() throws Exception {
        AbnormalDetailActivity detail = openFirstUnsolved();
        assertEquals(detail.getString(R.string.transaction_exception_accepted), text(detail, R.id.tv_status));
        assertTrue(detail.findViewById(R.id.ll_wait_check).isShown());
        RecyclerView log = (RecyclerView) detail.findViewById(R.id.list);
        assertEquals(2, log.getAdapter().getItemCount());

        // After this click the test waits for the refresh event instead of the status text,
        // because the status is asserted only once the list has been told to refresh.
        detail.findViewById(R.id.btn_cancel).performClick();
        await(() -> mEvents.contains("event_refresh_task_exception_list"));
        assertEquals(detail.getString(R.string.transaction_exception_complete), text(detail, R.id.tv_status));
        assertFalse(detail.findViewById(R.id.ll_wait_check).isShown());
    }

    /**
     * Rejects the handling, writes further feedback, and checks both the result handed back and
     * the detail after it receives that result.
     */
    @Test
    public void aReportNotSolvedGoesOnWithFurtherFeedback() throws Exception {
        AbnormalDetailActivity detail = openFirstUnsolved();
        detail.findViewById(R.id.btn_confirm).performClick();
        // The detail starts the feedback screen for a result, so the intent is taken from the
        // for-result record, not from getNextStartedActivity.
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        ActivityController<ContinueFeedbackActivity> controller = Robolectric.buildActivity(ContinueFeedbackActivity.class, next).setup();
        ContinueFeedbackActivity feedback = controller.get();
        // Submit stays disabled while the reason is empty.
        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) feedback.findViewById(R.id.et_reason)).setText("Still does not lock");
        // The counter shows typed length over the limit: "Still does not lock" is 19 characters,
        // giving "19/100".
        assertEquals("19/100", text(feedback, R.id.tv_limit));

        feedback.findViewById(R.id.btn_submit).performClick();
        // Submitting waits for the server, and the screen finishes only after its result is set.
        await(feedback::isFinishing);
        ExceptionModel model = shadowOf(feedback).getResultIntent().getParcelableExtra("exception_model");
        // Back to be handled, with my words at the end of its log.
        assertEquals(ExceptionModel.UNTREATED, model.getExceptionState());
        // Index 2 is the third log entry, right after the two entries the detail showed before.
        assertEquals("Still does not lock", model.getExceptionLog().get(2).getContent());
        assertTrue(mEvents.contains("event_refresh_task_exception_list"));

        // Hands the feedback's result intent back to the detail with result code 0, together with
        // the same request intent.
        shadowOf(detail).receiveResult(next, 0, shadowOf(feedback).getResultIntent());
        // Uses the string resource transaction_exception_accepte, which is a different resource
        // from transaction_exception_accepted asserted before the feedback. The log now holds
        // three entries.
        assertEquals(detail.getString(R.string.transaction_exception_accepte), text(detail, R.id.tv_status));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
