/*
 * Tests ComplainActivity in the two modes chosen by the "audit" extra: the user's own appeals in
 * MyComplainFragment, split into three state tabs whose titles carry counts, and the auditor's
 * pending and audited lists. ReportsTestSupport starts the service on reports-data.json and the
 * host before each test, and stops them after. Each test waits with await until the tab titles or
 * list counts reflect the service's answers. It then acts on a row and checks the lists, the
 * counts and the external pages the host recorded.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.TaskAppeal;
import com.nd.sdp.transaction.ui.ReportsTestSupport;
import com.nd.sdp.transaction.ui.fragment.MyComplainFragment;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.taskflow.TaskFlowServer;

import static com.nd.sdp.transaction.ui.ReportsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The appeals screen: my appeals by state with their counts, and the appeals I audit. */
@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {
    /**
     * Prefix of the external page URIs the screens ask the host to open. The detail and re-appeal
     * paths are added after it.
     */
    private static final String PAGES = "local://com.nd.cloudoffice.tasktracking/index.html#/";
    private TaskFlowServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ReportsTestSupport.start();
    }

    @After
    public void tearDown() {
        ReportsTestSupport.stop(mServer);
    }

    /**
     * audit false opens the user's own appeals. audit true opens the lists to audit.
     */
    private static ComplainActivity open(boolean audit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainActivity.class).putExtra("audit", audit);
        return Robolectric.buildActivity(ComplainActivity.class, intent).setup().get();
    }

    /**
     * Moves to the tab without animation and idles so the pager attaches its fragment. It then
     * finds that fragment by its key_state argument. Tabs 0 and 1 match states 0 and 1, but tab 2
     * matches state 3. For example, list(..., 2) returns the fragment whose key_state is 3.
     */
    private static ListView list(FragmentManager manager, ViewPager pager, int tab) {
        pager.setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("key_state") == (tab == 2 ? 3 : tab)) {
                return (ListView) fragment.getView().findViewById(R.id.lv_task);
            }
        }
        // Reached when no attached fragment has the state that belongs to the tab.
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Appeal ids joined by spaces in adapter order, for example "a1 a3".
     */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((TaskAppeal) list.getAdapter().getItem(i)).getId()).append(' ');
        }
        return rows.toString().trim();
    }

    private static String tabs(TabLayout tabs) {
        return tabs.getTabAt(0).getText() + ", " + tabs.getTabAt(1).getText() + ", " + tabs.getTabAt(2).getText();
    }

    /**
     * Builds a fresh row from the adapter with no convertView, so its buttons can be clicked
     * without the list laying the row out.
     */
    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void myAppealsAreListedByStateAndCancelled() throws Exception {
        ComplainActivity activity = open(false);
        MyComplainFragment mine = (MyComplainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        final TabLayout tabs = (TabLayout) mine.getView().findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) mine.getView().findViewById(R.id.vp_complain);
        // Each count in the tab titles comes from the service, so the test waits until all three
        // have arrived.
        await(() -> "In progress (1), Finished (1), Cancelled (1)".equals(tabs(tabs)));
        final ListView underway = list(mine.getChildFragmentManager(), pager, 0);
        await(() -> underway.getAdapter().getCount() == 1);
        assertEquals("a1", rows(underway));

        underway.performItemClick(null, 0, 0);
        assertTrue(AppFactory.instance().getExternalPages().contains(PAGES + "details/a1?type=1"));

        // Revoking a1 moves it from in progress to cancelled. The counts go from 1, 1, 1 to 0, 1,
        // 2.
        row(underway, 0, R.id.tv_revoke).performClick();
        await(() -> underway.getAdapter().getCount() == 0);
        await(() -> "In progress (0), Finished (1), Cancelled (2)".equals(tabs(tabs)));
        final ListView cancelled = list(mine.getChildFragmentManager(), pager, 2);
        await(() -> cancelled.getAdapter().getCount() == 2);
        assertEquals("a1 a3", rows(cancelled));
    }

    @Test
    public void aCancelledAppealIsMadeAgainOrDeleted() throws Exception {
        ComplainActivity activity = open(false);
        MyComplainFragment mine = (MyComplainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        final TabLayout tabs = (TabLayout) mine.getView().findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) mine.getView().findViewById(R.id.vp_complain);
        final ListView cancelled = list(mine.getChildFragmentManager(), pager, 2);
        // At the start the cancelled tab holds one appeal, a3.
        await(() -> cancelled.getAdapter().getCount() == 1);

        // The appeal page, answering that the appeal was made again: the lists reload.
        AppFactory.instance().setPageAnswer("com.nd.cloudoffice.tasktracking/index.html#/appealed/a3",
                (PageUri uri) -> new Intent().putExtra("appealed", true));
        row(cancelled, 0, R.id.tv_reapply).performClick();
        await(() -> activity.getString(R.string.transaction_complain_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppFactory.instance().getExternalPages().contains(PAGES + "appealed/a3"));

        row(cancelled, 0, R.id.tv_delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the task the appeal belongs to.
        assertEquals("Delete the appeal of “Clean the hall”?", ((TextView) dialog.findViewById(R.id.md_content)).getText().toString());
        // Only the positive button deletes. After that, the cancelled list and its tab count both
        // reach zero.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> cancelled.getAdapter().getCount() == 0);
        await(() -> "In progress (1), Finished (1), Cancelled (0)".equals(tabs(tabs)));
    }

    @Test
    public void appealsToAuditArePendingOrAudited() throws Exception {
        ComplainActivity activity = open(true);
        // In audit mode the pager belongs directly to the activity, so the search uses the
        // activity's own fragment manager.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_task);
        final ListView pending = list(activity.getSupportFragmentManager(), pager, 0);
        await(() -> pending.getAdapter().getCount() > 0);
        assertEquals("a4", rows(pending));
        // Only a pending row offers the audit action.
        assertEquals(View.VISIBLE, row(pending, 0, R.id.tv_audit).getVisibility());
        pending.performItemClick(null, 0, 0);
        // The auditor's detail page is opened with type=3, while the user's own appeal above used
        // type=1.
        assertTrue(AppFactory.instance().getExternalPages().contains(PAGES + "details/a4?type=3"));

        final ListView audited = list(activity.getSupportFragmentManager(), pager, 1);
        await(() -> audited.getAdapter().getCount() > 0);
        assertEquals("a5", rows(audited));
        assertEquals("Passed", ((TextView) row(audited, 0, R.id.tv_state)).getText().toString());
    }
}
