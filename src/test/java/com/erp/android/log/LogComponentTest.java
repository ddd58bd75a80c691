/*
 * Robolectric tests of the log component as the app factory host exposes it: opening its page,
 * looking up the user's org node, and clearing that node on logout. Each test starts the host and
 * the work-log server afresh and reads the component by its id, so the test and the page share one
 * instance.
 */
package com.erp.android.log;

import android.widget.ViewSwitcher;

import com.nd.app.factory.yawy.R;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nd.erp.server.WorkLogServer;

import static com.erp.android.log.LogTestSupport.openLog;
import static com.erp.android.log.LogTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LogComponentTest {
    private WorkLogServer mServer;
    private LogComponent mComponent;

    @Before
    public void setUp() throws Exception {
        mServer = LogTestSupport.startHostAndServer();
        // The same component instance that the opened page uses, so node values set by the page
        // can be read here.
        mComponent = (LogComponent) AppFactory.instance().getComponent("com.nd.erp.worklog");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void pageOpensTheTwoTabsAndLooksUpMyNode() {
        LogActivity activity = openLog();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.MyLogFragment));
        // The node lookup runs in the background after the page opens.
        waitFor(() -> mComponent.getMyNodeCode() != null);
        assertEquals("RD", mComponent.getMyNodeCode());
        assertEquals("Research", mComponent.getMyNodeName());

        activity.findViewById(R.id.mylog).performClick();
        // The mylog tab shows the container's second child; check(0) switches back to the first.
        assertEquals(1, ((ViewSwitcher) activity.findViewById(R.id.container)).getDisplayedChild());
        activity.check(0);
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.container)).getDisplayedChild());
    }

    @Test
    public void newerUcLooksUpMyNodeInTheOrgService() {
        // With uc.version set to 1 the lookup must still yield the same code and name. The
        // property is cleared in finally so later tests run without it.
        System.setProperty("uc.version", "1");
        try {
            openLog();
            waitFor(() -> mComponent.getMyNodeCode() != null);
        } finally {
            System.clearProperty("uc.version");
        }
        assertEquals("RD", mComponent.getMyNodeCode());
        assertEquals("Research", mComponent.getMyNodeName());
    }

    @Test
    public void logoutClearsTheCachedNode() {
        openLog();
        waitFor(() -> mComponent.getMyNodeCode() != null);
        // The logout event clears both cached values before it returns, so no wait is needed.
        AppFactory.instance().logOutEvent(new MapScriptable());
        assertNull(mComponent.getMyNodeCode());
        assertNull(mComponent.getMyNodeName());
    }
}
