package com.nd.smartcan.appfactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The host loads the app's generated component list (G_app_announce) as the real host would. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    @Test
    public void readsTheAnnounceList() {
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        assertEquals("com.nd.sdp.transaction.TransactionToolComponent",
                AppFactory.instance().getDeclaredClass("com.nd.sdp.component.transaction-flow"));
        assertEquals("com.nd.erp.todo.ERPTodoComponent", AppFactory.instance().getDeclaredClass("com.nd.erp.todo"));
    }
}
