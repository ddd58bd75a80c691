package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.ui.activity.MyAbnormalActivity;
import com.nd.sdp.transaction.ui.activity.TransactionDetailActivity;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import com.nd.sdp.transaction.utils.TtsManagerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The host loads the app's generated component list (G_app_announce) as the real host would. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    /** The task flow's pages start its speech engine; it is released as the component's onDestroy does. */
    @After
    public void tearDown() {
        TtsManagerManager.instance().destroy();
    }

    @Test
    public void readsTheAnnounceList() {
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        // Each component id maps to the class name declared for it in the loaded list.
        assertEquals("com.nd.sdp.transaction.TransactionToolComponent",
                AppFactory.instance().getDeclaredClass("com.nd.sdp.component.transaction-flow"));
        assertEquals("com.nd.erp.todo.ERPTodoComponent", AppFactory.instance().getDeclaredClass("com.nd.erp.todo"));
    }

    @Test
    public void pageWithParametersReachesTheTaskFlow() {
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        // t%2042 decodes to t 42, and user_identity 16 becomes the model's type 16; both travel in
        // the MessageModel under EXTRA_DAILY_TASK_MESSAGE.
        AppFactory.instance().goPage(RuntimeEnvironment.getApplication(),
                "cmp://com.nd.sdp.component.transaction-flow/transaction_detail?transaction_id=t%2042&user_identity=16");
        // The page was opened from the application context, so the started intent is recorded on
        // the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransactionDetailActivity.class.getName(), intent.getComponent().getClassName());
        MessageModel model = intent.getParcelableExtra("EXTRA_DAILY_TASK_MESSAGE");
        assertEquals("t 42", model.getTaskInstanceId());
        assertEquals(16, model.getType());
    }

    /** The host opens pages from its own screens; this page's screen starts from the given one. */
    @Test
    public void pageOpenedFromAScreenStartsItsScreen() {
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppFactory.instance().goPage(screen, "cmp://com.nd.sdp.component.transaction-flow/transaction_my_exception");
        // Opened from an activity, so the intent is recorded on that activity's shadow, not the
        // application's.
        assertEquals(MyAbnormalActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventWithAHandlerThatIsNoMethodReachesReceiveEvent() {
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        final List<Object> scans = new ArrayList<>();
        EventReceiver<Object> receiver = new EventReceiver<Object>() {
            @Override
            public void onEvent(String name, Object content) {
                scans.add(content);
            }
        };
        // The receiver listens on event_bus_main_menu_qrcode while the event triggered is
        // qrcode_processcontent, so the assertions show that the trigger is forwarded to that bus
        // event.
        EventBus.registerReceiver(receiver, "event_bus_main_menu_qrcode");
        try {
            // The map carries result, identification and content, but only the content string
            // reaches the receiver.
            MapScriptable<String, Object> scan = new MapScriptable<>();
            scan.put("result", true);
            scan.put("identification", "transaction_main_call");
            scan.put("content", "http://web/m.html#/p/a1");
            AppFactory.instance().triggerEvent(RuntimeEnvironment.getApplication(), "qrcode_processcontent", scan);
            // Delivery is posted to the main looper, so it is run here, before the receiver is
            // unregistered.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            // Unregistered in finally, so a failing trigger leaves no receiver behind for later
            // tests.
            EventBus.unregisterReceiver(receiver);
        }
        assertEquals(1, scans.size());
        assertEquals("http://web/m.html#/p/a1", scans.get(0));
    }
}
