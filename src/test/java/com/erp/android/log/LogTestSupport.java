/*
 * Shared setup for the log tests. It starts the app factory host, copies worklog.json to a temp
 * file with the date placeholder filled in, and starts the server from that file's path. openLog
 * opens the page through the host's route. waitFor is the point where every test syncs with
 * background work, since both server calls and UI updates finish outside the test thread.
 */
package com.erp.android.log;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.erp.android.log.control.LogFillView;
import com.nd.smartcan.appfactory.AppFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import nd.erp.server.WorkLogServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Boots the host with the work-log server stand-in (data: worklog.json) and opens the work log page. */
final class LogTestSupport {
    /**
     * The user whose log the tests read back from the server.
     */
    static final String USER = "10001";

    private LogTestSupport() {
    }

    /**
     * Subtracting the month before setting day 1 lands on the first of the previous month even
     * from the 31st. For example, 31 March becomes 28 or 29 February, then 1 February.
     */
    static Calendar firstOfLastMonth() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    static String day(Calendar c) {
        // Locale.US keeps the digits and format fixed whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    static WorkLogServer startHostAndServer() throws Exception {
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        try (InputStream in = LogTestSupport.class.getResourceAsStream("worklog.json")) {
            // The "\A" delimiter reads the whole stream as one token. The placeholder is replaced
            // so that the seeded dates move with the day the tests run.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("${first_of_last_month}", day(firstOfLastMonth()));
            File data = File.createTempFile("worklog", ".json");
            data.deleteOnExit();
            Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
            // The server reads the data path from this property, so it must be set before
            // startFromSettings.
            System.setProperty("erp.worklog.data", data.getPath());
        }
        return WorkLogServer.startFromSettings();
    }

    /** Opens the component's page through the host and returns the started work log screen, its day loaded. */
    static LogActivity openLog() {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().goPage(app, "cmp://com.nd.erp.worklog/worklog");
        // goPage starts the activity through the application; the shadow records the intent so the
        // test can build the activity itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        final LogActivity activity = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        // Returns only once the fill fragment allows tab switching.
        waitFor(() -> fill(activity).enableTabs(activity));
        return activity;
    }

    static FillLogFragment fill(LogActivity activity) {
        return (FillLogFragment) activity.getSupportFragmentManager().findFragmentById(com.nd.app.factory.yawy.R.id.FillLogFragment);
    }

    static LogFillView row(LogActivity activity, int index) {
        // Rows are the direct children of the rows container, in display order.
        return (LogFillView) ((LinearLayout) activity.findViewById(com.nd.app.factory.yawy.R.id.rows)).getChildAt(index);
    }

    /** Runs the main looper until the condition holds (background work answers in real time). */
    static void waitFor(BooleanSupplier condition) {
        // Tries 250 times with 20 ms sleeps, about 5 seconds plus looper time, before the test
        // fails.
        for (int i = 0; i < 250; i++) {
            // Pumps the main looper first so that posted callbacks have run before the condition
            // is checked.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }
}
