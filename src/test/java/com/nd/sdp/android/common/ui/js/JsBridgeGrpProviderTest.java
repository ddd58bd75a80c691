/*
 * Drives the host's JS bridge as a web page would, through one helper that sends a call, runs the
 * main looper until idle and returns the newest dialog. The helper collects every answer that
 * reaches the page's callback. The tests then work the dialog the way a user would. They tap
 * through the address picker rows with PickerScreen, set the date picker's fields and hold the
 * recorder's button for a set time. Each test checks the JSON the page receives, and an
 * application context with no Activity checks that no dialog appears.
 */
package com.nd.sdp.android.common.ui.js;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import com.nd.sdp.android.common.ui.picker.common.PickerScreen;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.helper.JsTempFileManager;
import com.nd.smartcan.frame.js.JsBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page calls the three modules through the host's JS bridge, which finds them by the settings. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeGrpProviderTest {
    /**
     * Answers in the order the bridge sent them. The tests read them by index, so a cancelled
     * dialog shows up as a size that did not grow.
     */
    private final List<JSONObject> mAnswers = new ArrayList<>();
    private JsBridge mBridge;
    private Activity mPage;

    @Before
    public void setUp() {
        // The host must be started on the Robolectric application before fromHost hands out the
        // bridge.
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        mBridge = JsBridge.fromHost();
        // setup() takes the Activity to resumed, so dialogs can be shown on its window.
        mPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sends one bridge call with a callback that records each success. It then drains the main
     * looper so any posted dialog work has run, and returns ShadowDialog's latest dialog. If the
     * call showed no new dialog, that is whatever dialog was shown before.
     */
    private Dialog call(String module, String method, JSONObject param) {
        mBridge.call(mPage, module, method, param, new JsBridge.IPageCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                mAnswers.add(result);
            }
        });
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addressPickerSendsThePickedNamesAndCancelSendsNothing() throws Exception {
        Dialog picker = call("sdp.muiaddresspickerjsbridge", "showAddressPicker", new JSONObject().put("title", "所在地区"));
        assertTrue(picker.isShowing());
        assertEquals("所在地区", PickerScreen.title(picker));
        PickerScreen.tap(picker, "福建省");
        PickerScreen.tap(picker, "厦门市");
        // Only province and city are picked, so OK stays disabled until the district level is
        // chosen.
        assertFalse(PickerScreen.ok(picker).isEnabled());
        PickerScreen.tap(picker, "思明区");
        PickerScreen.ok(picker).performClick();
        assertFalse(picker.isShowing());
        // The names are given in level order, from province down to district.
        assertEquals("{\"names\":[\"福建省\",\"厦门市\",\"思明区\"]}", mAnswers.get(0).toString());

        // hideTitle true makes the title view not visible, so PickerScreen.title gives null.
        picker = call("sdp.muiaddresspickerjsbridge", "showAddressPicker", new JSONObject().put("hideTitle", true));
        assertNull(PickerScreen.title(picker));
        PickerScreen.tap(picker, "北京市");
        // Cancelling after a partial pick, then idling, lets any cancel handling run before
        // checking that no second answer arrived.
        picker.cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, mAnswers.size());
    }

    @Test
    public void datePickerSendsThePickedDate() throws Exception {
        Dialog dialog = call("sdp.muidatepickerviewjsbridge", "showDatePicker", null);
        assertTrue(dialog.isShowing());
        // The DatePicker is found by walking the dialog's view tree.
        DatePicker date = findDatePicker(dialog.getWindow().getDecorView());
        // The month argument counts from zero, so 0 is January and the answer reads "2027-01-15".
        date.updateDate(2027, 0, 15);
        dialog.findViewById(android.R.id.button1).performClick();
        // Waiting on the bridge first and then draining the main looper lets both the bridge's
        // work and anything it posts back finish before the asserts.
        JsBridge.awaitIdle();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("{\"time\":\"2027-01-15\"}", mAnswers.get(0).toString());
    }

    @Test
    public void audioRecordSendsTheRecordedFile() throws Exception {
        // The 60 s maximum lies well above the 3 s hold, so the release ends the recording.
        Dialog recorder = call("com.nd.social.mui-audio", "startAudioRecord", new JSONObject().put("max_duration", 60));
        hold(recorder, 3000);
        JSONObject answer = mAnswers.get(0);
        String uri = answer.getString("file_uri");
        assertEquals(3, answer.getInt("duration"));
        assertEquals(new File(uri).length(), answer.getLong("file_size"));
        // The size is a fixed 44 plus 16000 per second recorded: 44 + 3 * 16000 = 48044.
        assertEquals(44 + 3 * 16000, answer.getLong("file_size"));
        // The uuid must be the one JsTempFileManager has for the returned file path.
        assertEquals(JsTempFileManager.instance().getUUid(uri), answer.getString("uuid"));
    }

    /** The page's second call reuses the Activity's recorder with the new settings: merge onto the first file, a 4 s cap. */
    @Test
    public void audioRecordAgainMergesOntoTheGivenFileUpToTheMaximum() throws Exception {
        Dialog first = call("com.nd.social.mui-audio", "startAudioRecord", null);
        hold(first, 3000);
        String uri = mAnswers.get(0).getString("file_uri");
        // The second call passes the first file's path and its 3 s length, so merging continues
        // from there.
        Dialog second = call("com.nd.social.mui-audio", "startAudioRecord", new JSONObject()
                .put("max_duration", 4).put("support_merge", true).put("file_uri", uri).put("duration", 3));
        // call returns the latest dialog, so getting the same instance shows that no new dialog
        // was created.
        assertSame(first, second);
        // A 5 s hold goes past the cap: 3 s already recorded plus 1 s reaches 4 s. When the
        // recorder closes, hold skips the release, and the size becomes 44 + 4 * 16000 = 64044.
        hold(second, 5000);
        JSONObject answer = mAnswers.get(1);
        assertEquals(4, answer.getInt("duration"));
        assertEquals(44 + 4 * 16000, answer.getLong("file_size"));
    }

    @Test
    public void aPageWithoutAnActivityGetsNoDialogs() throws Exception {
        for (String[] call : Arrays.asList(new String[]{"sdp.muiaddresspickerjsbridge", "showAddressPicker"},
                new String[]{"sdp.muidatepickerviewjsbridge", "showDatePicker"},
                new String[]{"com.nd.social.mui-audio", "startAudioRecord"})) {
            // Each module is called with the Application as context and a null callback.
            mBridge.call(RuntimeEnvironment.getApplication(), call[0], call[1], new JSONObject(), null);
        }
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Presses the dialog's button1 and advances the main looper's clock by ms, so timed work such
     * as a recording timer runs. It releases the button only if the dialog is still showing,
     * because a recorder that reached its maximum may already have closed. The last idle delivers
     * the answer.
     */
    private static void hold(Dialog recorder, long ms) {
        View button = recorder.findViewById(android.R.id.button1);
        long now = SystemClock.uptimeMillis();
        // The arguments are downTime, eventTime, action, x, y and metaState, so this is a touch at
        // (1, 1) inside the button.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        if (recorder.isShowing()) {
            now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first DatePicker under view, or null if there is none.
     */
    private static DatePicker findDatePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        // The instanceof check in the loop condition means a leaf view that is not a group ends
        // the loop at once.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            DatePicker found = findDatePicker(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
