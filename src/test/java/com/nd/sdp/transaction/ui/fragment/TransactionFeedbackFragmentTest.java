package com.nd.sdp.transaction.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.content.ContentServer;
import server.taskflow.TaskFlowServer;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The executor's feedback tab, hosted as the task detail hosts it (the detail screen itself is not
 * in the build yet): the task in the intent's EXTRA_DAILY_TASK, results of the screens it starts
 * handed on to the fragment. Over the task-flow and content service stand-ins and the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionFeedbackFragmentTest {
    static final String DATA = "src/test/resources/com/nd/sdp/transaction/ui/fragment/feedback-data.json";

    /** Hosts the fragment as page 0 of the task detail does and hands it every result. */
    public static class Host extends AppCompatActivity {
        TransactionFeedbackFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            fragment = new TransactionFeedbackFragment();
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private TaskFlowServer mServer;
    private ContentServer mContent;

    @Before
    public void setUp() throws Exception {
        System.setProperty(TaskFlowServer.DATA_PROPERTY, DATA);
        mServer = TaskFlowServer.start();
        mContent = ContentServer.start();
        DbTestSupport.open();
        TransationConfig.INSTANCE.setConfigBean(AppFactory.instance().getConfigManager()
                .getServiceBean("com.nd.sdp.component.transaction-flow"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
        mContent.stop();
        mServer.stop();
        System.clearProperty(TaskFlowServer.DATA_PROPERTY);
    }

    /** The task as the data file gives it, stored locally as the sync would have. */
    static DailyTask stored(String id) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                DailyTask task = fromJson(e.toString(), DailyTask.class);
                DailyTaskDao.getInstance().create(task);
                return task;
            }
        }
        throw new IllegalArgumentException(id);
    }

    static Host open(DailyTask task) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class);
        intent.putExtra("EXTRA_DAILY_TASK", task);
        Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
        idle();
        return host;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void until(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The feedback list's row for a feedback item (or the submit row after them), laid out. */
    static View row(Host host, int position) {
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_feedback);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static DailyTask local(String id) {
        return DailyTaskDao.getInstance().queryForId(id);
    }

    DailyTask remote(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + "/v0.1/task_instances/" + id).openConnection();
        c.setRequestProperty("User-Id", "10001");
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return fromJson(s.next(), DailyTask.class);
        }
    }

    @Test
    public void checkChecklistTextAndRemarkAreSavedLocally() throws Exception {
        Host host = open(stored("t1"));

        row(host, 0).findViewById(R.id.cb_check).performClick();
        RecyclerView checks = (RecyclerView) row(host, 1).findViewById(R.id.rv_checks);
        checks.measure(0, 0);
        checks.layout(0, 0, 1080, 400);
        checks.getChildAt(1).performClick();
        EditText text = (EditText) row(host, 2).findViewById(R.id.et_text);
        text.setText("4711");
        text.getOnFocusChangeListener().onFocusChange(text, false);
        EditText remark = (EditText) row(host, 7).findViewById(R.id.et_remark);
        remark.setText("All quiet");
        remark.getOnFocusChangeListener().onFocusChange(remark, false);

        until(() -> "All quiet".equals(local("t1").getRemark()));
        DailyTask saved = local("t1");
        assertEquals(1, saved.getFeedbacks().get(0).getState());
        assertEquals("[false, true]", "[" + saved.getFeedbacks().get(1).getData().getChecklist().get(0).isChecked()
                + ", " + saved.getFeedbacks().get(1).getData().getChecklist().get(1).isChecked() + "]");
        assertEquals(0, saved.getFeedbacks().get(1).getState());
        assertEquals("4711", saved.getFeedbacks().get(2).getData().getContent());
        assertEquals(1, saved.getFeedbacks().get(2).getState());
    }
}
