package com.nd.cloudoffice.transaction.spotcheck;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.cloudoffice.trans.library.utils.ContextUtil;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.activity.TaskAcceptanceActivity;
import com.nd.smartcan.appfactory.AppFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.content.ContentServer;
import server.taskflow.TaskFlowServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Boots the host as the checker (user 10003) with the task-flow service (data: acceptance.json, a
 * finished task "task-9" running from two hours ago to two hours ahead) and the content service.
 */
public final class AcceptanceTestSupport {
    public static final long HOUR = 3600 * 1000L;
    public TaskFlowServer flow;
    public ContentServer cs;
    public String taskJson;

    public AcceptanceTestSupport(String user) throws Exception {
        System.setProperty("uc.uid", user);
        long now = System.currentTimeMillis();
        String json;
        try (InputStream in = AcceptanceTestSupport.class.getResourceAsStream("acceptance.json")) {
            json = new Scanner(in, "UTF-8").useDelimiter("\\A").next()
                    .replace("${start}", String.valueOf(now - 2 * HOUR)).replace("${end}", String.valueOf(now + 2 * HOUR));
        }
        File data = File.createTempFile("acceptance", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(TaskFlowServer.DATA_PROPERTY, data.getPath());
        flow = TaskFlowServer.start();
        cs = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Each test has a new application and new storage folders; the file provider's roots and
        // the cached application context are of the one before.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (String name : new String[]{"mPluginContext", "mAppContext"}) {
            Field context = ContextUtil.class.getDeclaredField(name);
            context.setAccessible(true);
            context.set(ContextUtil.INSTANCE, null);
        }
        AppFactory.instance().start(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject task = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("tasks").get(0).getAsJsonObject();
        // The task detail hands its own task class over as fastjson text.
        com.nd.sdp.transaction.sdk.bean.DailyTask sdpTask = new Gson().fromJson(task, com.nd.sdp.transaction.sdk.bean.DailyTask.class);
        sdpTask.setForChecker(true);
        taskJson = com.alibaba.fastjson.JSON.toJSONString(sdpTask);
    }

    public void stop() {
        flow.stop();
        cs.stop();
        System.clearProperty("uc.uid");
        System.clearProperty(TaskFlowServer.DATA_PROPERTY);
    }

    /** Starts the acceptance screen from a screen, the way the caller does, and returns it, set up. */
    public static TaskAcceptanceActivity open(Consumer<Activity> start) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        shadowOf(caller).clearNextStartedActivities();
        return Robolectric.buildActivity(TaskAcceptanceActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the services answer in real time). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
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
