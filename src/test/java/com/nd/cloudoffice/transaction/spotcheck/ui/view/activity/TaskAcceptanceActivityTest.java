/*
 * Opens the task acceptance screen against the task-flow and content services that
 * AcceptanceTestSupport starts for a given user. It then rates, reworks, attaches media and
 * submits, and reads the stored check back from the task-flow service over HTTP. Each test builds
 * its own support, opens the screen from a throwaway caller, drives views with clicks and the
 * rating bar, and uses waitFor because the services answer on their own threads. Dialogs and
 * toasts are read from Robolectric's shadows. The results of the executor chooser, the camera and
 * the video recorder are delivered back by hand. tearDown stops the audio player and the TTS
 * manager, then the services if a test created them.
 */
package com.nd.cloudoffice.transaction.spotcheck.ui.view.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.commons.bus.EventBus;
import com.nd.android.commons.bus.EventReceiver;
import com.nd.android.social.mediaRecorder.RecordVideoActivity;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.TtsManagerManager;
import com.nd.cloudoffice.trans.library.widget.DeadlineDialog;
import com.nd.cloudoffice.trans.library.widget.RatingBar;
import com.nd.cloudoffice.trans.library.widget.RichTextFeedback.RichTextFeedbackView;
import com.nd.cloudoffice.trans.library.widget.SweetAlert.SweetAlertDialog;
import com.nd.cloudoffice.trans.library.widget.wheelview.WheelView;
import com.nd.cloudoffice.transaction.spotcheck.AcceptanceTestSupport;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ClientResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.content.ContentServer;

import static android.os.Looper.getMainLooper;
import static com.nd.cloudoffice.transaction.spotcheck.AcceptanceTestSupport.open;
import static com.nd.cloudoffice.transaction.spotcheck.AcceptanceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The acceptance screen: opened by the task flow, rated, reworked, fed back with media and submitted to the service. */
@RunWith(RobolectricTestRunner.class)
public class TaskAcceptanceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created inside each test, since the user id differs between tests; it stays null until then,
     * hence the check in tearDown.
     */
    private AcceptanceTestSupport support;

    @After
    public void tearDown() {
        // Both are reached through static instances, so they are stopped here rather than with the
        // activity.
        AudioRecordPlayer.INSTANCE.stop();
        TtsManagerManager.instance().destroy();
        if (support != null) {
            support.stop();
        }
    }

    private TaskAcceptanceActivity openAsChecker() throws Exception {
        support = new AcceptanceTestSupport("10003");
        // The five-argument start hands the task over as JSON (support.taskJson) rather than by
        // id; the first text argument is passed as it stands.
        return open(c -> TaskAcceptanceActivity.start(c, "这个参数用来区分构造方法", support.taskJson, false, false));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject task(String id) throws Exception {
        // The port is read from the transaction.service.port property at call time, and the
        // instance is fetched with a plain GET on /v0.1/task_instances/{id}.
        String base = "http://127.0.0.1:" + System.getProperty("transaction.service.port") + "/v0.1";
        return JsonParser.parseString(new ClientResource(base + "/task_instances/" + id).get()).getAsJsonObject();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the click posted, so callers can assert right after it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets the rating without idling; the checks that follow it show the screen reacts at once.
     */
    private static void rate(Activity a, int stars) {
        ((RatingBar) a.findViewById(R.id.rb_score)).setRating(stars);
    }

    private static SweetAlertDialog waitForAlert() {
        // Waits for the latest dialog to be a showing SweetAlertDialog, which is how a submit
        // reports success or failure.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensTheTaskHandedOverAsJson() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        assertEquals("Check the fire exits", text(a, R.id.tv_task_name));
        // Compared as the screen prints it, trailing space included; the amount is shown as 2.0.
        assertEquals("Building A ", text(a, R.id.tv_task_location));
        assertEquals("2.0", text(a, R.id.tv_task_amount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_sop).getVisibility());
        assertEquals("Open every exit door", text(a, R.id.tv_sop_step_name));
    }

    @Test
    public void opensATaskByIdFromTheServiceAndLeavesOnAnUnknownOne() throws Exception {
        support = new AcceptanceTestSupport("10003");
        // By id, the task is fetched from the service, so its name appears only after a wait.
        TaskAcceptanceActivity a = open(c -> TaskAcceptanceActivity.start(c, "task-9", false, false));
        waitFor(() -> "Check the fire exits".equals(text(a, R.id.tv_task_name)));
        TaskAcceptanceActivity unknown = open(c -> TaskAcceptanceActivity.start(c, "task-x", false, false));
        // An unknown id ends with the query-error toast and the screen finishing.
        waitFor(unknown::isFinishing);
        assertEquals(app.getString(R.string.trans_library_feedback_query_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLowRatingAsksForAReworkAndAGoodOneDoesNot() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        rate(a, 2);
        assertEquals(app.getString(R.string.trans_library_rating_2), text(a, R.id.tv_score));
        // A rating of 2 shows the rework and deadline areas and makes the text a required reason.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_redo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_deadline).getVisibility());
        assertEquals(app.getString(R.string.trans_library_require_reason), ((EditText) a.findViewById(R.id.et_text)).getHint().toString());
        rate(a, 4);
        // Raising the rating to 4 hides the rework area and returns the deadline to its prompt.
        assertEquals(View.GONE, a.findViewById(R.id.fl_redo).getVisibility());
        assertEquals(app.getString(R.string.trans_library_select_date_time), text(a, R.id.tv_deadline));
    }

    @Test
    public void theDeadlineIsPickedOnTheWheelsAndMayNotBeInThePast() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        rate(a, 1);
        click(a, R.id.tv_deadline);
        DeadlineDialog dialog = (DeadlineDialog) ShadowDialog.getLatestDialog();
        // Confirming the wheels' starting selection is refused with the duration error, and the
        // dialog stays open.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.trans_library_date_time_duration_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((WheelView<?>) dialog.findViewById(R.id.wheel_day)).setSelection(2);
        // Moving the day wheel to position 2 gives a time the dialog accepts; its preview text is
        // what the screen then shows.
        String picked = ((TextView) dialog.findViewById(R.id.tv_result)).getText().toString();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(picked, text(a, R.id.tv_deadline));
    }

    /** Rework by someone else: the chooser lists the group's executors, the pick comes back and goes to the service. */
    @Test
    public void aReworkGoesToTheExecutorChosenFromTheService() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        rate(a, 2);
        // Choosing another doer shows the add-avatar button that opens the executor chooser.
        click(a, R.id.rb_doer_other);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_avatar_add).getVisibility());
        click(a, R.id.bt_avatar_add);
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        ChooseExecutorActivity chooser = Robolectric.buildActivity(ChooseExecutorActivity.class, choose).setup().get();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.lv_user);
        // The service returns two executors; the keyword filter then leaves one entry for "zs" and
        // one for "10002".
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) chooser.findViewById(R.id.et_key_word)).setText("zs");
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) chooser.findViewById(R.id.et_key_word)).setText("10002");
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out makes the RecyclerView create its child views; without this,
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result goes back to the acceptance screen, which then shows the picked
        // executor's name.
        shadowOf(a).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("Second", text(a, R.id.tv_name));

        ((EditText) a.findViewById(R.id.et_text)).setText("The exit signs are dark");
        click(a, R.id.btn_submit);
        waitForAlert();
        JsonObject check = task("task-9").getAsJsonObject("check_result");
        // A rating of 2 with another doer stores redo true; the rework instance named by
        // redo_task_instance_id carries executor 10002 and the check's end_time.
        assertEquals(2, check.get("star").getAsInt());
        assertTrue(check.get("redo").getAsBoolean());
        JsonObject rework = task(task("task-9").get("redo_task_instance_id").getAsString());
        assertEquals("10002", rework.get("executor_id").getAsString());
        assertEquals(check.get("end_time").getAsLong(), rework.get("end_time").getAsLong());
    }

    /**
     * Records through the audio dialog: button1 is pressed, the looper clock advances three
     * seconds and the button is released. The path of the saved recording is returned once the
     * rich view has it.
     */
    private String recordAudio(TaskAcceptanceActivity a) {
        click(a, R.id.iv_audio);
        Dialog recorder = ShadowDialog.getLatestDialog();
        View button = recorder.findViewById(android.R.id.button1);
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time, so they form one gesture; x, y and meta state are
        // zero.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        RichTextFeedbackView rich = (RichTextFeedbackView) a.findViewById(R.id.rich_view);
        waitFor(() -> rich.getAudioInfo() != null);
        return rich.getAudioInfo().getLocalPath();
    }

    /** Text, a photo, a video and a recording go up to the content service; the check names them, as a checker. */
    @Test
    public void feedbackWithMediaIsUploadedAndTheCheckIsStored() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        List<Object> heard = new ArrayList<>();
        // Collects whatever is posted on the completion channel, for the check after the submit.
        EventBus.registerReceiver(new EventReceiver<Object>() {
            @Override
            public void onEvent(String channel, Object content) {
                heard.add(content);
            }
        }, "event_task_acceptance_complete");
        RichTextFeedbackView rich = (RichTextFeedbackView) a.findViewById(R.id.rich_view);

        click(a, R.id.iv_photo);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera stores the photo where the file provider's address points.
        String photoName = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        try (OutputStream out = new FileOutputStream(FileUtil.getCurrentUserSDCardPath(photoName.replace(".jpeg", "")))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent, since the photo is looked up by its path.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> rich.getImageInfos().size() == 1);

        click(a, R.id.iv_video);
        Intent record = shadowOf(a).getNextStartedActivityForResult().intent;
        // The recorder screen is set up from the started intent, and its result code and intent
        // are handed straight back.
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record).setup().get();
        shadowOf(a).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        waitFor(() -> rich.getVideoInfo() != null);
        String videoName = new File(rich.getVideoInfo().getLocalPath()).getName();

        recordAudio(a);
        ((EditText) a.findViewById(R.id.et_text)).setText("All clear");
        rate(a, 4);
        click(a, R.id.btn_submit);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, waitForAlert().getAlertType());

        JsonObject check = task("task-9").getAsJsonObject("check_result");
        assertEquals(4, check.get("star").getAsInt());
        assertFalse(check.get("redo").getAsBoolean());
        assertEquals("All clear", check.get("desc").getAsString());
        // Each media entry stores a content-service dentry id, which the test resolves to the
        // stored path under user 10003.
        ContentServer.Entry image = support.cs.get(check.getAsJsonArray("imgs").get(0).getAsJsonObject().get("dentry_id").getAsString());
        assertTrue(image.path.startsWith("/transaction/10003/transaction/image/"));
        JsonObject video = check.getAsJsonArray("videos").get(0).getAsJsonObject();
        assertTrue(support.cs.get(video.get("dentry_id").getAsString()).path.endsWith("/video/" + videoName));
        assertNotNull(support.cs.get(video.get("thumbnail_dentry_id").getAsString()));
        // The audio recording is referenced by the check's url field, which is also a
        // content-service id.
        assertTrue(support.cs.get(check.get("url").getAsString()).path.contains("/transaction/audio/"));
        // The completion event carries the checked DailyTask.
        assertEquals("task-9", ((com.nd.sdp.transaction.sdk.bean.DailyTask) heard.get(0)).getId());
    }

    @Test
    public void anIncompleteCheckIsNotSent() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        click(a, R.id.btn_submit);
        // Without a rating, the submit stops at the rating toast.
        assertEquals(app.getString(R.string.trans_library_rating_empty), ShadowToast.getTextOfLatestToast());
        rate(a, 2);
        click(a, R.id.btn_submit);
        // A rating of 2 with no reason stops at the reason toast, and nothing reaches the service.
        assertEquals(app.getString(R.string.trans_library_rating_reason), ShadowToast.getTextOfLatestToast());
        assertNull(task("task-9").get("check_result"));
    }

    @Test
    public void aManagerChecksFromTheTaskTrace() throws Exception {
        support = new AcceptanceTestSupport("10003");
        // The fourth argument true makes the stored check an admin one.
        TaskAcceptanceActivity a = open(c -> TaskAcceptanceActivity.start(c, "这个参数用来区分构造方法", support.taskJson, true, false));
        rate(a, 5);
        click(a, R.id.btn_submit);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, waitForAlert().getAlertType());
        assertTrue(task("task-9").getAsJsonObject("check_result").get("admin").getAsBoolean());
    }

    @Test
    public void aRefusedCheckShowsTheServicesMessage() throws Exception {
        // As user 10005, the service refuses the check, and its message text appears in the error
        // alert.
        support = new AcceptanceTestSupport("10005");
        TaskAcceptanceActivity a = open(c -> TaskAcceptanceActivity.start(c, "这个参数用来区分构造方法", support.taskJson, true, false));
        rate(a, 5);
        click(a, R.id.btn_submit);
        SweetAlertDialog alert = waitForAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, alert.getAlertType());
        assertEquals("you may not check task task-9", alert.getContentText());
    }

    @Test
    public void aRecordingPlaysFromItsTile() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        String path = recordAudio(a);
        GridView tiles = (GridView) a.findViewById(R.id.gv_audio_video);
        // The recording's tile appears once; clicking it plays that path and shows the tile's
        // animation view.
        waitFor(() -> tiles.getChildCount() == 1);
        tiles.getChildAt(0).performClick();
        assertEquals(path, AudioRecordPlayer.INSTANCE.getPlayingPath());
        assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(R.id.cbv_animation).getVisibility());
    }

    @Test
    public void theTaskIsReadAloud() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        click(a, R.id.iv_voice);
        ImageView voice = (ImageView) a.findViewById(R.id.iv_voice);
        waitFor(() -> {
            Drawable d = voice.getDrawable();
            // The drawable may be a TransitionDrawable; its second layer is the one checked to be
            // a GIF while the task is read aloud.
            return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GifDrawable;
        });
    }

    @Test
    public void theSopOpensThroughTheHost() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sop).getVisibility());
        click(a, R.id.tv_sop);
        // The SOP link is built from the service port, the task's sop id and the app id, and it
        // goes to the host as an external page.
        assertEquals("http://127.0.0.1:" + System.getProperty("transaction.service.port") + "/m.html#/sop_preview/sop-1?sdp-app-id=yawy",
                AppFactory.instance().getExternalPages().get(0));
    }

    /** A recording that cannot be uploaded (the content service is down) ends the submit with the failure shown; the next submit goes through. */
    @Test
    public void aFailedUploadEndsTheSubmitAndTheNextOneGoesThrough() throws Exception {
        TaskAcceptanceActivity a = openAsChecker();
        recordAudio(a);
        rate(a, 4);
        // Stopping the content service after recording makes the audio upload fail on submit.
        support.cs.stop();

        click(a, R.id.btn_submit);
        SweetAlertDialog alert = waitForAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, alert.getAlertType());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // After the failure, no progress dialog may still be showing.
            assertTrue(!(shown instanceof ProgressDialog) || !shown.isShowing());
        }
        assertNull(task("task-9").get("check_result"));

        alert.dismiss();
        // A new content service is kept in support so that tearDown stops it; the second submit
        // then uploads and stores a url that resolves there.
        support.cs = ContentServer.start();
        click(a, R.id.btn_submit);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, waitForAlert().getAlertType());
        assertTrue(support.cs.get(task("task-9").getAsJsonObject("check_result").get("url").getAsString()) != null);
    }
}
