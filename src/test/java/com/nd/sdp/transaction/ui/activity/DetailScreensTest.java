/*
 * Starts each screen the task detail opens by calling its static start method from a plain caller
 * Activity. It then builds the recorded intent with Robolectric, so the screen runs as it would
 * after its real caller. The rule serves detail-data.json. serverJson and serverTask read a task
 * back from it, so each test checks what the screen stored on the service, in the local reminder
 * table or on the content service. until runs the main looper until a condition holds or 10
 * seconds pass, then asserts the condition.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.db.dao.TaskRemindDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.nd.sdp.transaction.sdk.cs.SessionProvider;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import server.content.ContentServer;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the task detail opens, each started as its caller starts it, over the task-flow
 * service stand-in: locate, reminder, re-send.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/detail-data.json");
    /**
     * A new caller is built for each test. Every start() records its intent on this caller's
     * shadow, where the tests read it.
     */
    private Activity mCaller;

    @Before
    public void setUp() throws Exception {
        mCaller = Robolectric.setupActivity(Activity.class);
    }

    /** The screen the caller started last, created and shown. */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(mCaller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The loop runs the looper without sleeping. done is checked once more after the loop, so a
     * condition that becomes true on the last pass still passes, and a timeout message names the
     * activity.
     */
    private static void until(Activity activity, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out on " + activity, done.call());
    }

    private String serverJson(String id) throws Exception {
        // The request sends User-Id 10001 as the caller. The \A delimiter makes Scanner return the
        // whole body as one token.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + "/v0.1/task_instances/" + id).openConnection();
        c.setRequestProperty("User-Id", "10001");
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private DailyTask serverTask(String id) throws Exception {
        return fromJson(serverJson(id), DailyTask.class);
    }

    @Test
    public void scannedLocationIsShownAndHandedBackToTheCaller() throws Exception {
        // Started for a result with request code 333, so the intent is read from the for-result
        // queue.
        TaskLocateActivity.start(mCaller, "a1", 333);
        Intent intent = shadowOf(mCaller).getNextStartedActivityForResult().intent;
        final TaskLocateActivity screen = Robolectric.buildActivity(TaskLocateActivity.class, intent).setup().get();
        final TextView address = (TextView) screen.findViewById(R.id.tv_address_name);
        // The address is filled only after the service has answered the lookup.
        until(screen, () -> address.getText().length() > 0);
        assertEquals("Building A, floor 1", address.getText().toString());
        assertEquals("Next to the lift", ((TextView) screen.findViewById(R.id.tv_location_desc)).getText().toString());
        assertEquals("Tester", ((TextView) screen.findViewById(R.id.tv_executor)).getText().toString());

        // It goes back by itself after three seconds, with the location.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The location comes back as the "task_address" extra. Its id matches the id given to
        // start.
        TaskLocation location = shadowOf(screen).getResultIntent().getParcelableExtra("task_address");
        assertEquals("a1", location.getId());
    }

    @Test
    public void unknownLocationClosesTheScreenWithoutAResult() throws Exception {
        // a404 is not in the data. The screen closes itself with RESULT_CANCELED and a toast that
        // names the id.
        TaskLocateActivity.start(mCaller, "a404", 333);
        Intent intent = shadowOf(mCaller).getNextStartedActivityForResult().intent;
        final TaskLocateActivity screen = Robolectric.buildActivity(TaskLocateActivity.class, intent).setup().get();
        until(screen, screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("a404"));
    }

    @Test
    public void reminderIsSentAndKeptForTheTask() throws Exception {
        TaskRemindActivity.start(mCaller, serverTask("t1"));
        final TaskRemindActivity screen = started(TaskRemindActivity.class);
        ((RadioButton) screen.findViewById(R.id.rb_advance)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.sp_advance)).setSelection(2);
        screen.findViewById(R.id.btn_submit).performClick();
        until(screen, screen::isFinishing);

        TaskRemind kept = TaskRemindDao.getInstance().queryAll().get(0);
        assertEquals("t1", kept.getTaskInstanceId());
        assertEquals(1, kept.getWarnType());
        assertEquals(15, kept.getAdvance());
        assertEquals(0, kept.getCycle());

        // A second reminder of the same task replaces the first, also on the service.
        DailyTask task = serverTask("t1");
        // Passing the stored reminder with the task makes the screen open with the earlier choice
        // selected, at position 2.
        task.setTaskRemind(kept);
        TaskRemindActivity.start(mCaller, task);
        final TaskRemindActivity again = started(TaskRemindActivity.class);
        assertEquals(2, ((Spinner) again.findViewById(R.id.sp_advance)).getSelectedItemPosition());
        ((RadioButton) again.findViewById(R.id.rb_clock)).setChecked(true);
        again.findViewById(R.id.btn_submit).performClick();
        until(again, again::isFinishing);
        List<TaskRemind> reminds = TaskRemindDao.getInstance().queryAll();
        assertEquals(1, reminds.size());
        assertEquals(kept.getId(), reminds.get(0).getId());
        assertEquals(0, reminds.get(0).getWarnType());
    }

    @Test
    public void taskIsReSentOnAnotherDay() throws Exception {
        final List<String> events = new ArrayList<>();
        EventReceiver<Object> receiver = new EventReceiver<Object>() {
            @Override
            public void onEvent(String name, Object data) {
                events.add(name);
            }
        };
        // The receiver listens only on event_task_rearrange. It is removed in the finally block,
        // so a failed assertion does not leave it on the bus.
        EventBus.registerReceiver(receiver, "event_task_rearrange");
        try {
            DailyTask before = serverTask("t1");
            long start = before.getStartTime();
            long end = before.getEndTime();
            TaskReArrangeActivity.start(mCaller, before);
            final TaskReArrangeActivity screen = started(TaskReArrangeActivity.class);
            // The Calendar uses the default time zone. The picker is set to the start day plus two
            // days.
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(start);
            day.add(Calendar.DAY_OF_MONTH, 2);
            ((DatePicker) screen.findViewById(R.id.dp_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            screen.findViewById(R.id.btn_submit).performClick();
            until(screen, screen::isFinishing);

            DailyTask after = serverTask("t1");
            // Start and end both move by 2 × 24 × 3600 × 1000 = 172,800,000 ms, so the task keeps
            // its length and time of day.
            assertEquals(start + 2 * 24 * 3600 * 1000L, (long) after.getStartTime());
            assertEquals(end + 2 * 24 * 3600 * 1000L, (long) after.getEndTime());
            // Exactly one rearrange event was posted.
            assertEquals("[event_task_rearrange]", events.toString());
        } finally {
            EventBus.unregisterReceiver(receiver);
        }
    }

    @Test
    public void exceptionIsReportedWithTextAndAPhoto() throws Exception {
        // The content service receives the photo upload and is stopped in the finally block.
        ContentServer content = ContentServer.start();
        try {
            // The content session is cleared before the screen opens, so the upload does not reuse
            // a session the provider already holds.
            SessionProvider.getInstance().clearSession();
            ExceptionActivity.start(mCaller, serverTask("t1"));
            final ExceptionActivity screen = started(ExceptionActivity.class);
            ((EditText) screen.findViewById(R.id.et_text)).setText("The exit door is blocked");
            // The camera answers with a photo in the file it was given.
            screen.findViewById(R.id.iv_photo).performClick();
            // The camera intent is only recorded, not run. The test writes three bytes into the
            // file named by EXTRA_OUTPUT and delivers RESULT_OK itself, as the camera would.
            Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            // The result carries no data intent. The screen reads the photo from the file it
            // chose.
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
            assertEquals("1 photos, audio 0 s", ((TextView) screen.findViewById(R.id.tv_media)).getText().toString());

            screen.findViewById(R.id.btn_submit).performClick();
            until(screen, screen::isFinishing);

            assertEquals("The report has been sent", ShadowToast.getTextOfLatestToast());
            // The task is parsed as raw JSON so the test can read the is_exception and
            // abnormal_feedback fields directly.
            JsonObject task = JsonParser.parseString(serverJson("t1")).getAsJsonObject();
            assertEquals(1, task.get("is_exception").getAsInt());
            JsonObject report = task.getAsJsonArray("abnormal_feedback").get(0).getAsJsonObject();
            assertEquals("The exit door is blocked", report.get("desc").getAsString());
            // The dentry id connects the report to the file uploaded to the content service.
            String dentryId = report.getAsJsonArray("imgs").get(0).getAsJsonObject().get("dentry_id").getAsString();
            // The photo itself is on the content service under that id.
            try (java.io.InputStream in = new URL(com.nd.smartcan.content.CsManager.getDownCsUrlByRangeDen(dentryId)).openStream()) {
                // Reading up to 8 bytes returns 3, the length of the photo written above.
                assertEquals(3, in.read(new byte[8]));
            }
        } finally {
            content.stop();
        }
    }
}
