/*
 * Picks a log row's department through the host's single org-node chooser, with the user's node
 * set to 12 before the host starts. setUp waits for the component's node name, then adds a row.
 * pickNode answers the chooser page with a chosen node, clicks the row's department and builds the
 * started ShadowActivity by hand. It then checks that the relay opened the chooser and finished,
 * and hands its result back to the log screen. Node 11 shows Research; node 12 is refused with a
 * toast and the row keeps Office.
 */
package com.erp.android.log;

import android.content.Intent;
import android.widget.TextView;

import com.erp.android.log.control.LogFillView;
import com.nd.app.factory.yawy.R;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nd.erp.server.WorkLogServer;

import static android.os.Looper.getMainLooper;
import static com.erp.android.log.LogTestSupport.openLog;
import static com.erp.android.log.LogTestSupport.row;
import static com.erp.android.log.LogTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The department of a log row is picked on the host's org-node chooser page, relayed by ShadowActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShadowActivityTest {
    private static final String CHOOSER = "cmp://com.nd.social.im/orgnode_choose_single";

    private WorkLogServer mServer;
    private LogActivity mActivity;
    private LogFillView mRow;

    @Before
    public void setUp() throws Exception {
        // The user sits in Office (a node without code), so a new row starts there and a pick shows.
        System.setProperty("uc.node_id", "12");
        mServer = LogTestSupport.startHostAndServer();
        mActivity = openLog();
        LogComponent component = (LogComponent) AppFactory.instance().getComponent("com.nd.erp.worklog");
        // The row added next starts in the user's node, so that node's name has to have loaded
        // first.
        waitFor(() -> component.getMyNodeName() != null);
        mActivity.findViewById(R.id.add).performClick();
        mRow = row(mActivity, 1);
    }

    @After
    public void tearDown() {
        System.clearProperty("uc.node_id");
        mServer.stop();
    }

    private void pickNode(final long nodeId) {
        // The chooser page answers with org 1 and the given node.
        AppFactory.instance().setPageAnswer("com.nd.social.im/orgnode_choose_single",
                uri -> new Intent().putExtra("orgId", 1L).putExtra("nodeId", nodeId));
        mRow.findViewById(R.id.department).performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        ShadowActivity shadow = Robolectric.buildActivity(ShadowActivity.class, started).setup().get();
        // Lets ShadowActivity reach the chooser and finish before its state is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(CHOOSER, AppFactory.instance().getExternalPages().get(0));
        assertTrue(shadow.isFinishing());
        // Delivers the relay's result to the log screen as the system would once the relay has
        // finished.
        shadowOf(mActivity).receiveResult(started, shadowOf(shadow).getResultCode(), shadowOf(shadow).getResultIntent());
    }

    @Test
    public void picksTheDepartmentOnTheHostsChooser() {
        pickNode(11);
        TextView department = (TextView) mRow.findViewById(R.id.department);
        waitFor(() -> "Research".equals(department.getText().toString()));
    }

    @Test
    public void aDepartmentWithoutCodeIsRefused() {
        pickNode(12);
        waitFor(() -> mActivity.getString(R.string.erp_log_department_pick_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Office", ((TextView) mRow.findViewById(R.id.department)).getText().toString());
    }
}
