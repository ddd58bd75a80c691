package com.nd.erp.todo;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.erp.server.TodoServer;
import com.nd.erp.todo.common.CloudBizJSONRequest;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.smartcan.appfactory.AppFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Boots the host with the to-do service stand-in on this machine and waits for answers. */
public final class TodoTestSupport {
    private TodoTestSupport() {
    }

    /** The host started, and the service on the test data file (setting "data_file"). */
    public static TodoServer start() throws Exception {
        // the file provider keeps the storage roots of the first test; each test has its own
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        System.setProperty("erp.todo.data", new File("src/test/resources/com/nd/erp/todo/todo.json").getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().start(app);
        return TodoServer.start();
    }

    /** Runs the main looper until the condition holds (requests run on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Measures and lays out a view tree at phone size, so lists create their rows. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The service's current record of an order, as the app reads it. */
    public static EnPeopleOrder order(TodoServer server, String code) {
        return CloudBizJSONRequest.GSON.fromJson(server.order(code), EnPeopleOrder.class);
    }

    /** Taps the cell of the latest dialog (the bottom sheet) that shows the text. */
    public static void tapInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View cell = find(dialog.getWindow().getDecorView(), text);
        if (cell == null) {
            fail("no " + text);
        }
        cell.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
