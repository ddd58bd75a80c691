/*
 * Tests text-to-speech synthesis against SpeechWebService, started for each test on its own port,
 * which is passed in through the "tts.service.port" property. Each test registers the TTS manager
 * with an Events recorder, starts one or more syntheses, and waits for a "stop" event. It then
 * checks the recorded events and the audio file in the external cache directory. tearDown destroys
 * the manager, stops the service and clears both properties, so that a key or port set by one test
 * cannot reach the next.
 */
package com.nd.pptshell.ai.tts.impl;

import android.app.Application;

import com.baidu.aip.speech.SpeechWebService;
import com.nd.pptshell.ai.tts.TtsManager;
import com.nd.sdp.transaction.utils.TtsManagerManager;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Synthesis of a text to an audio file through the speech web service (its stand-in on this machine). */
@RunWith(RobolectricTestRunner.class)
public class TtsManagerImplTest {
    /** One silent MPEG frame of the stand-in service is 417 bytes, 8 frames a character. */
    private static final int BYTES_PER_CHAR = 8 * 417;
    private SpeechWebService service;
    private Application app;
    /**
     * JUnit creates a new test instance for each test, so each test records into a new, empty
     * list.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // The data file is set only when none is already given, so a value passed from outside is
        // kept.
        if (System.getProperty(SpeechWebService.DATA_FILE_PROPERTY) == null) {
            System.setProperty(SpeechWebService.DATA_FILE_PROPERTY, "src/test/resources/tts_service.json");
        }
        service = SpeechWebService.start();
        System.setProperty("tts.service.port", String.valueOf(service.getPort()));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The manager is destroyed before the service stops.
        TtsManagerManager.instance().destroy();
        service.stop();
        System.clearProperty("tts.service.port");
        System.clearProperty("tts.app_key");
    }

    /**
     * The order matters: the app factory starts, then the manager registers, then the recorder is
     * attached. The recorder must be attached before startSynthesize, or the start event is
     * missed.
     */
    private void register() {
        AppFactory.instance().start(app);
        TtsManagerManager.instance().register(app);
        TtsManager.getInstance().addCallback(events);
    }

    @Test
    public void synthesizeSavesTheAudioAndReportsItsPath() throws Exception {
        register();
        // The returned id tags every event for this request and names its audio file.
        String sn = TtsManager.getInstance().startSynthesize(app, "今天盘点仓库");
        events.waitFor("stop " + sn);
        assertEquals("start " + sn, events.list.get(0));
        String result = events.find("result " + sn);
        assertTrue(events.list.toString(), result != null);
        // The path is whatever follows the "result <sn> " prefix of the event.
        File file = new File(result.substring(("result " + sn + " ").length()));
        assertEquals(sn + ".mp3", file.getName());
        // "今天盘点仓库" is 6 characters, so 6 × 8 × 417 = 20016 bytes.
        assertEquals(6 * BYTES_PER_CHAR, file.length());
        assertTrue(events.list.toString(), events.find("error") == null);
    }

    @Test
    public void stopSynthesizeCancelsARequestStillQueued() throws Exception {
        register();
        // Requests run one after another: the second waits behind the first when it is cancelled.
        String first = TtsManager.getInstance().startSynthesize(app, "第一段");
        String cancelled = TtsManager.getInstance().startSynthesize(app, "不要了");
        TtsManager.getInstance().stopSynthesize(cancelled);
        String last = TtsManager.getInstance().startSynthesize(app, "好的");
        events.waitFor("stop " + last);
        assertTrue(events.list.toString(), events.find("result " + first) != null && events.find("result " + last) != null);
        // Searching for the bare id matches any kind of event, so no start, stop, error or result
        // may exist for the cancelled request.
        assertTrue(events.list.toString(), events.find(cancelled) == null);
        assertFalse(new File(app.getExternalCacheDir(), cancelled + ".mp3").exists());
    }

    @Test
    public void aRefusedTokenReportsErrorsAndNoFile() throws Exception {
        // The service refuses a token for this key, so synthesis must end with an error event, a
        // stop event and no file.
        System.setProperty("tts.app_key", "unknown-key");
        register();
        String sn = TtsManager.getInstance().startSynthesize(app, "好的");
        events.waitFor("stop " + sn);
        assertTrue(events.find("error " + sn) != null);
        // "result" without an id matches a result event for any request.
        assertTrue(events.find("result") == null);
        assertFalse(new File(app.getExternalCacheDir(), sn + ".mp3").exists());
    }

    /** Records the callback's events as "kind sn [detail]", in order. */
    private static class Events implements TtsManager.Callback {
        /**
         * Callbacks may arrive on other threads, so every callback and find lock on this recorder
         * before touching the list.
         */
        final List<String> list = new ArrayList<>();

        @Override
        public synchronized void onStart(String utteranceId) {
            list.add("start " + utteranceId);
        }

        @Override
        public synchronized void onStop(String utteranceId) {
            list.add("stop " + utteranceId);
        }

        @Override
        public synchronized void onError(String utteranceId, String message) {
            list.add("error " + utteranceId + " " + message);
        }

        @Override
        public synchronized void onResult(String utteranceId, String audioFilePath) {
            list.add("result " + utteranceId + " " + audioFilePath);
        }

        /**
         * Returns the first event that contains the given text anywhere. A bare kind such as
         * "error" therefore matches any event of that kind.
         */
        synchronized String find(String part) {
            for (String event : list) {
                if (event.contains(part)) {
                    return event;
                }
            }
            return null;
        }

        /** Waits for the event, then lets the main thread deliver what was posted before it. */
        void waitFor(String event) throws InterruptedException {
            // Gives up after 20 seconds and reports the events recorded so far. Each pass idles
            // the main looper, so events posted there can arrive while the test waits.
            long end = System.currentTimeMillis() + 20000;
            while (find(event) == null) {
                if (System.currentTimeMillis() > end) {
                    fail("no " + event + " in " + list);
                }
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(getMainLooper()).idle();
        }
    }
}
