/*
 * Exercises a task's feedback fragment through a small host activity, using the task-flow service
 * rule, a content server started for each test and the local task database. Each test stores a
 * task from the JSON data file, opens the host with it and works the rows of the feedback
 * RecyclerView: clicks, text edits followed by a focus-loss call, and camera and recorder results
 * fed back by hand. It then polls the database or the service until the expected state shows. The
 * static helpers (stored, open, until, row, child, file) are shared by all tests, and setUp resets
 * static caches so each test starts from its own application.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.activity.TaskAcceptanceActivity;
import com.nd.android.social.mediaRecorder.RecordVideoActivity;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.OfflineTask;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.OfflineTaskDao;
import com.nd.sdp.transaction.ui.activity.BigImgActivity;
import com.nd.sdp.transaction.utils.ContextUtil;
import com.nd.sdp.transaction.utils.OfflineUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.content.ContentServer;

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
    /**
     * One file seeds both the service rule and, through stored, the local database, so the app and
     * the service begin with identical tasks.
     */
    static final String DATA = "src/test/resources/com/nd/sdp/transaction/ui/fragment/feedback-data.json";

    /** Hosts the fragment as page 0 of the task detail does and hands it every result. */
    public static class Host extends AppCompatActivity {
        /**
         * Set in onCreate; onActivityResult dereferences it, so no result may arrive before
         * creation.
         */
        TransactionFeedbackFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The host has no layout resource, so a FrameLayout with a generated id is the
            // fragment's container.
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            fragment = new TransactionFeedbackFragment();
            // commitNow attaches the fragment synchronously, so its views exist as soon as setup
            // returns and row can find them.
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result is passed on unchanged. The tests deliver camera and recorder answers
            // to the host with receiveResult, and only this forwarding lets the fragment see them.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule(DATA);
    private ContentServer mContent;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own content server, stopped in tearDown; uploads are later checked
        // against it with get.
        mContent = ContentServer.start();
        // ContextUtil keeps the first application it is asked for; each test has its own.
        for (String name : new String[]{"mAppContext", "mPluginContext"}) {
            // Both cached context fields are nulled by reflection on the singleton, so the next
            // lookup picks up this test's application.
            Field cached = ContextUtil.class.getDeclaredField(name);
            cached.setAccessible(true);
            cached.set(ContextUtil.INSTANCE, null);
        }
        // So does the FileProvider, with the first test's files directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // Storage, camera and location permissions are granted up front, so the screens'
        // permission checks succeed without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        mContent.stop();
    }

    /** The task as the data file gives it, stored locally as the sync would have. */
    static DailyTask stored(String id) throws Exception {
        // Reads the whole data file on each call and scans its tasks array for the id. The match
        // is parsed and created in the local database. An unknown id throws
        // IllegalArgumentException.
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

    /**
     * Starts the host with the task in the EXTRA_DAILY_TASK extra, runs it through setup and idles
     * once, so work posted during creation runs before rows are read.
     */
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

    /**
     * Polls the condition for up to 10 seconds of wall time. Each round advances the main looper
     * by 10 ms and sleeps 10 ms, so posted delays and work on other threads can both progress. A
     * timeout throws AssertionError, and exceptions from the condition propagate.
     */
    public static void until(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs what is due, and lets the app's delayed steps (a few hundred ms) come due too.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // Advancing the looper only moves main-thread time; the real sleep lets other threads
            // get on.
            Thread.sleep(10);
        }
    }

    /** The feedback list's row for a feedback item (or the submit row after them), laid out. */
    public static View row(Activity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_feedback);
        // Width is exact at 1080 and height unspecified. It is then laid out 20000 tall so every
        // row down to the submit row is bound; with a short layout, findViewByPosition returns
        // null for rows outside it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static DailyTask local(String id) {
        // Queries the database on each call, so polling sees the latest saved task rather than a
        // cached object.
        return DailyTaskDao.getInstance().queryForId(id);
    }

    DailyTask remote(String id) throws Exception {
        // Fetches the task instance from the rule's port with User-Id 10001. The \A delimiter
        // makes next() return the whole body. A taken task's executor id later matches this same
        // value.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + "/v0.1/task_instances/" + id).openConnection();
        c.setRequestProperty("User-Id", "10001");
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return fromJson(s.next(), DailyTask.class);
        }
    }

    @Test
    public void checkChecklistTextAndRemarkAreSavedLocally() throws Exception {
        Host host = open(stored("t1"));

        // Ticking the check item alone marks feedback 0 done (state 1).
        row(host, 0).findViewById(R.id.cb_check).performClick();
        RecyclerView checks = (RecyclerView) row(host, 1).findViewById(R.id.rv_checks);
        // The inner checklist must be measured and laid out before getChildAt(1) returns its
        // second entry.
        checks.measure(0, 0);
        checks.layout(0, 0, 1080, 400);
        // Checking only the second of two checklist entries leaves that item's state at 0, as
        // asserted below.
        checks.getChildAt(1).performClick();
        EditText text = (EditText) row(host, 2).findViewById(R.id.et_text);
        text.setText("4711");
        // setText alone saves nothing; the fragment saves when focus is lost, so the listener is
        // called directly with false.
        text.getOnFocusChangeListener().onFocusChange(text, false);
        EditText remark = (EditText) row(host, 7).findViewById(R.id.et_remark);
        remark.setText("All quiet");
        remark.getOnFocusChangeListener().onFocusChange(remark, false);

        // Waits until the remark appears in the database; the assertions after it read that same
        // saved row.
        until(() -> "All quiet".equals(local("t1").getRemark()));
        DailyTask saved = local("t1");
        assertEquals(1, saved.getFeedbacks().get(0).getState());
        // Both checklist flags are compared in one string, so a failure shows both values at once.
        assertEquals("[false, true]", "[" + saved.getFeedbacks().get(1).getData().getChecklist().get(0).isChecked()
                + ", " + saved.getFeedbacks().get(1).getData().getChecklist().get(1).isChecked() + "]");
        assertEquals(0, saved.getFeedbacks().get(1).getState());
        assertEquals("4711", saved.getFeedbacks().get(2).getData().getContent());
        assertEquals(1, saved.getFeedbacks().get(2).getState());
    }

    /** Lays a row's inner list out and gives its child. */
    static View child(View row, int listId, int index) {
        RecyclerView list = (RecyclerView) row.findViewById(listId);
        // Same measuring as row, with a 2000 tall layout, which is enough for the inner lists used
        // here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, 2000);
        return list.getChildAt(index);
    }

    static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi info when on; null leaves no active network, which the app treats as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The camera: it stores a photo where the feedback tab asked for it and answers OK. */
    static void takePhoto(Host host) throws Exception {
        // The next for-result start must be an image-capture intent carrying an output Uri.
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertTrue(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
        // The target path is read from the fragment's private strImgPath field. A 64x48 JPEG is
        // written there, because no camera app runs under Robolectric.
        Field field = TransactionFeedbackFragment.class.getDeclaredField("strImgPath");
        field.setAccessible(true);
        File photo = new File((String) field.get(host.fragment));
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // receiveResult calls Host.onActivityResult, which forwards the OK result to the fragment.
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The video recorder screen the tab starts, run, and its answer handed back. */
    static void recordVideo(Host host) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The recorder is only created, not resumed. Whatever result code and intent it has set by
        // then are handed back to the host.
        Activity recorder = Robolectric.buildActivity(RecordVideoActivity.class, started.intent).create().get();
        shadowOf(host).receiveResult(started.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
    }

    @Test
    public void photoVideoPlaceAndRichTextAreUploadedAndTheTaskCompletes() throws Exception {
        Host host = open(stored("t3"));

        child(row(host, 0), R.id.rv_photos, 0).performClick();
        takePhoto(host);
        row(host, 1).findViewById(R.id.iv_video_record).performClick();
        recordVideo(host);
        // Scanned without a network: the place is kept and resolved at completion.
        setNetwork(false);
        row(host, 2).findViewById(R.id.iv_qrcode).performClick();
        // The scanned link is posted on the bus under the event the scan button waits for; the
        // assertion below expects its place id p1 to be saved.
        EventBus.postEvent("event_bus_receive_address_qrcode", TransationConfig.INSTANCE.getWebBaseUrl() + "/index.html#/p/p1");
        idle();
        setNetwork(true);
        EditText notes = (EditText) row(host, 3).findViewById(R.id.et_text);
        notes.setText("Quiet night");
        notes.getOnFocusChangeListener().onFocusChange(notes, false);
        // Waits for the photo, video and place items to be done; the place item is done even
        // though it was scanned offline.
        until(() -> local("t3").getFeedbacks().get(0).getState() == 1 && local("t3").getFeedbacks().get(1).getState() == 1
                && local("t3").getFeedbacks().get(2).getState() == 1);
        assertEquals("p1", local("t3").getFeedbacks().get(2).getData().getPlace_id());

        // The submit row comes after the feedback rows; it must be enabled once the items above
        // are done.
        Button complete = (Button) row(host, 5).findViewById(R.id.bt_complete);
        assertTrue(complete.isEnabled());
        complete.performClick();

        // Completion counts as finished once the local task state is 1; only then is the service
        // read.
        until(() -> local("t3").getState() == 1);
        DailyTask served = remote("t3");
        assertEquals(1, served.getState());
        String photoId = served.getFeedbacks().get(0).getData().getUrls().get(0).getUrl();
        assertTrue(photoId, mContent.get(photoId.replace("dentryId://", "")) != null);
        assertTrue(mContent.get(served.getFeedbacks().get(1).getData().getContent().replace("dentryId://", "")) != null);
        // The place content holds the resolved name, filled in at completion even though the scan
        // happened offline.
        assertEquals("North exit Hall, ground floor", served.getFeedbacks().get(2).getData().getContent());
        assertEquals("Quiet night", served.getFeedbacks().get(3).getData().getContent());
    }

    @Test
    public void standardPhotosFillTheirOwnSlotsAndAreUploadedBesideTheirPictures() throws Exception {
        Host host = open(stored("t6"));

        // The right-hand picture first: the left slot waits blank, the item is not done yet.
        child(row(host, 0), R.id.rv_photos, 1).findViewById(R.id.iv_photo).performClick();
        takePhoto(host);
        // The picture lands in its own slot, but with the left slot blank the item stays at state
        // 0.
        until(() -> local("t6").getFeedbacks().get(0).getData() != null);
        assertEquals(0, local("t6").getFeedbacks().get(0).getState());
        child(row(host, 0), R.id.rv_photos, 0).findViewById(R.id.iv_photo).performClick();
        takePhoto(host);
        until(() -> local("t6").getFeedbacks().get(0).getState() == 1);

        row(host, 2).findViewById(R.id.bt_complete).performClick();

        until(() -> local("t6").getState() == 1);
        List<ImageInfo> photos = remote("t6").getFeedbacks().get(0).getData().getUrls();
        // Each uploaded photo keeps its standard picture in slot order: left, then right.
        assertEquals("[std-left, std-right]", "[" + photos.get(0).getStandardImgUrl() + ", " + photos.get(1).getStandardImgUrl() + "]");
        for (ImageInfo photo : photos) {
            assertTrue(photo.getUrl(), mContent.get(photo.getUrl().replace("dentryId://", "")) != null);
        }
    }

    @Test
    public void aVideoListTakesVideosUpToItsMaximumAndUploadsThemWithTheirThumbnails() throws Exception {
        Host host = open(stored("t7"));

        row(host, 0).findViewById(R.id.iv_video_record).performClick();
        recordVideo(host);
        until(() -> local("t7").getFeedbacks().get(0).getState() == 1);
        // With one video taken, the next press only shows the limit toast, so this item's maximum
        // is one.
        row(host, 0).findViewById(R.id.iv_video_record).performClick();
        assertEquals("No more videos can be added", ShadowToast.getTextOfLatestToast());

        row(host, 2).findViewById(R.id.bt_complete).performClick();

        until(() -> local("t7").getState() == 1);
        Attachment served = remote("t7").getFeedbacks().get(0).getData();
        VideoInfo video = served.getVideos().get(0);
        assertTrue(video.getDentryId(), mContent.get(video.getDentryId().replace("dentryId://", "")) != null);
        // The video's thumbnail is uploaded as well and is also the attachment's first url.
        assertEquals(served.getUrls().get(0).getUrl(), video.getThumbnailDentryId());
        assertTrue(mContent.get(video.getThumbnailDentryId().replace("dentryId://", "")) != null);
    }

    @Test
    public void twoRichTextItemsEachShowAndSaveTheirOwnText() throws Exception {
        Host host = open(stored("t8"));

        EditText first = (EditText) row(host, 0).findViewById(R.id.et_text);
        // Each rich-text row shows its own saved content, a and b.
        assertEquals("a", first.getText().toString());
        assertEquals("b", ((EditText) row(host, 1).findViewById(R.id.et_text)).getText().toString());
        first.setText("a2");
        first.getOnFocusChangeListener().onFocusChange(first, false);

        until(() -> "a2".equals(local("t8").getFeedbacks().get(0).getData().getContent()));
        // Editing the first item leaves the second item's stored text untouched.
        assertEquals("b", local("t8").getFeedbacks().get(1).getData().getContent());
    }

    @Test
    public void playInTheFirstOfTwoVideoListsPlaysItsOwnVideo() throws Exception {
        DailyTask task = stored("t9");
        // Local paths are set before opening, so each video row has its own file to play.
        task.getFeedbacks().get(0).getData().getVideos().get(0).setLocalPath(file("north.mp4"));
        task.getFeedbacks().get(1).getData().getVideos().get(0).setLocalPath(file("south.mp4"));
        Host host = open(task);

        child(row(host, 0), R.id.rv_video_record, 0).findViewById(R.id.rl_video_record_play).performClick();

        Intent player = shadowOf(host).getNextStartedActivity();
        // Play in the first list must open the first list's video, not the second's.
        assertTrue(player.getData().getPath(), player.getData().getPath().endsWith("north.mp4"));
    }

    @Test
    public void completingWithoutNetworkStoresTheOfflineTimeAndQueuesTheTask() throws Exception {
        Host host = open(stored("t4"));
        // The network goes off only after opening, so the task is loaded normally and only
        // completion runs offline.
        setNetwork(false);

        row(host, 2).findViewById(R.id.bt_complete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        DailyTask task = local("t4");
        assertTrue(OfflineUtil.isOffline(task));
        OfflineTask queued = OfflineTaskDao.getInstance().queryOfflineTasksById("t4");
        // The task is queued with offline state 0, while the service still reports state 0, so
        // nothing was sent.
        assertEquals(0, queued.getOfflineState());
        assertEquals(0, remote("t4").getState());
        assertTrue(host.isFinishing());
    }

    @Test
    public void aFinishedTaskIsRevokedAndAnUnclaimedOneTaken() throws Exception {
        final List<Object> revoked = new ArrayList<>();
        // Collects the payload of each revoke-success event; the first one carries the revoked
        // task.
        EventReceiver<Object> receiver = new EventReceiver<Object>() {
            @Override
            public void onEvent(String name, Object data) {
                revoked.add(data);
            }
        };
        EventBus.registerReceiver(receiver, "event_revoke_success");
        Host host = open(stored("t2"));
        Button revoke = (Button) row(host, 2).findViewById(R.id.bt_complete);
        // The button's label and action follow the task state: a finished task offers Revoke.
        assertEquals("Revoke", revoke.getText().toString());
        revoke.performClick();
        until(() -> !revoked.isEmpty());
        // Unregistered right after the first event, so later opens in this test do not add to the
        // list.
        EventBus.unregisterReceiver(receiver);
        assertEquals(0, ((DailyTask) revoked.get(0)).getState());
        assertEquals(0, remote("t2").getState());

        // A second host in the same test opens an unclaimed task, whose button offers to take it.
        host = open(stored("u1"));
        Button take = (Button) row(host, 2).findViewById(R.id.bt_complete);
        assertEquals("Take the task", take.getText().toString());
        take.performClick();
        // Taking ends in a material dialog with the confirmation text; the test polls for that
        // exact content.
        until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "The task is yours".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        DailyTask taken = remote("u1");
        assertEquals(0, taken.getState());
        // After taking, the service gives the task to 10001, the same user id remote sends.
        assertEquals("10001", taken.getExecutorId());
    }

    @Test
    public void aRefusedTakeShowsTheServicesMessageAndKeepsTheScreen() throws Exception {
        Host host = open(stored("u2"));

        row(host, 2).findViewById(R.id.bt_complete).performClick();

        // The service's refusal message is shown as a toast.
        until(() -> "task u2 cannot be taken".equals(ShadowToast.getTextOfLatestToast()));
        // A refused take neither closes the screen nor shows the confirmation dialog.
        assertTrue(!host.isFinishing() && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog));
    }

    @Test
    public void aCheckersFinishedTaskOpensTheAcceptanceScreen() throws Exception {
        DailyTask task = stored("t2");
        // Marking the task for a checker changes the finished task's button from Revoke to
        // Acceptance.
        task.setForChecker(true);
        Host host = open(task);
        Button accept = (Button) row(host, 2).findViewById(R.id.bt_complete);
        assertEquals("Acceptance", accept.getText().toString());

        accept.performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TaskAcceptanceActivity.class.getName(), started.getComponent().getClassName());
        // The acceptance screen receives the task as a library DailyTask under its own extra key,
        // with the same id.
        assertEquals("t2", ((com.nd.cloudoffice.trans.library.bean.DailyTask) started.getParcelableExtra(TaskAcceptanceActivity.EXTRA_DAILY_TASK)).getId());
    }

    static String file(String name) throws Exception {
        // Writes the same 32x24 JPEG whatever the name's extension, so curtain.mp4 also holds JPEG
        // bytes. It returns the absolute path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void audioIsRecordedAndPlayedVideoPlaysAndPhotosOpenFullScreen() throws Exception {
        DailyTask task = stored("t5");
        // Local paths for the two photos and the video are set before opening, so the rows can
        // play and show them.
        task.getFeedbacks().get(1).getData().getUrls().get(0).setLocalPath(file("a.jpg"));
        task.getFeedbacks().get(1).getData().getUrls().get(1).setLocalPath(file("b.jpg"));
        task.getFeedbacks().get(2).getData().setLocalPath(file("curtain.mp4"));
        Host host = open(task);

        row(host, 0).findViewById(R.id.iv_audio_record).performClick();
        // button1 of the latest dialog is the record button, driven by raw touch events.
        View record = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The press is held for three seconds of looper time before release, so a recording
        // exists.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        until(() -> local("t5").getFeedbacks().get(0).getState() == 1);
        String recorded = local("t5").getFeedbacks().get(0).getData().getAudio().getLocalPath();
        assertTrue(new File(recorded).isFile());
        row(host, 0).findViewById(R.id.iv_audio_record_play).performClick();
        // Play on the audio row plays exactly the recorded file.
        assertEquals(recorded, AudioRecordPlayer.INSTANCE.getPlayingPath());

        row(host, 2).findViewById(R.id.iv_video_record_play).performClick();
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertTrue(player.getData().getPath().endsWith("curtain.mp4"));

        // Tapping the second photo opens the full-screen viewer on both photos, at index 1.
        child(row(host, 1), R.id.rv_photos, 1).performClick();
        Intent big = shadowOf(host).getNextStartedActivity();
        BigImgActivity viewer = Robolectric.buildActivity(BigImgActivity.class, big).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_big_img);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
