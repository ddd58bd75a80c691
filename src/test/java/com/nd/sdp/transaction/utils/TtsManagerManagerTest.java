/*
 * Exercises TtsManagerManager and TtsUtil on an application started through AppFactory, with an
 * ImageView that starts on the static voice drawable. register comes before any reading in every
 * test. startSpeck and TtsUtil's play methods switch the icon to a gif loaded by Glide, and
 * stopSpeck, the end of speech or a lost network put the static drawable back. waitUntil pumps the
 * main looper because both Glide loads and speech callbacks arrive there. destroy runs after each
 * test so the singleton's engine does not carry over.
 */
package com.nd.sdp.transaction.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;
import com.nd.app.factory.yawy.R;
import com.nd.pptshell.ai.tts.TtsManager;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Reading aloud on the task-flow screens: the engine set up from the component's settings, the speaking icon. */
@RunWith(RobolectricTestRunner.class)
public class TtsManagerManagerTest {
    /**
     * Long enough that the reading is still running when it is stopped.
     */
    private static final String LONG_TEXT = "请在今天下班前完成仓库的盘点工作并上传照片，谢谢。请注意安全。";
    private Application app;
    private ImageView icon;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppFactory is started before register runs; the first test checks that the engine's keys
        // match the expected settings values.
        AppFactory.instance().start(app);
        icon = new ImageView(app);
        // Glide sizes its load from the view, so the icon gets a fixed 48 by 48 size even though
        // it is never laid out.
        icon.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
        icon.setImageResource(R.drawable.transaction_voice);
    }

    @After
    public void tearDown() {
        // Each test calls register again, and this makes it start from a released engine.
        TtsManagerManager.instance().destroy();
    }

    @Test
    public void registerSetsTheEngineUpWithTheComponentsKeys() throws Exception {
        TtsManagerManager.instance().register(app);
        // The engine is set up asynchronously; its app id stays null until setup is done.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SpeechSynthesizer.getInstance().getAppId() != null;
            }
        });
        SpeechSynthesizer engine = SpeechSynthesizer.getInstance();
        assertEquals("yawy-tts", engine.getAppId());
        assertEquals("yawy-tts-key", engine.getApiKey());
        assertEquals("yawy-tts-secret", engine.getSecretKey());
    }

    @Test
    public void readingATaskShowsTheGifAndStoppingTheStaticIcon() throws Exception {
        TtsManagerManager.instance().register(app);
        TtsUtil.playTtsTitle(app, icon, task());
        waitUntil(showsGif());
        // stopSpeck restores the static icon at once; the sleep and idle then let any pending
        // Glide load or speech callback run, and the icon must still be static afterwards.
        TtsManagerManager.instance().stopSpeck();
        assertStaticIcon();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertStaticIcon();
    }

    @Test
    public void withoutNetworkTheReadingStopsAndATextSaysSo() throws Exception {
        TtsManagerManager.instance().register(app);
        TtsUtil.playTtsTitle(app, icon, task());
        waitUntil(showsGif());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next play stops the running reading instead of starting a
        // new one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TtsUtil.playTtsTitle(app, icon, task());
        assertStaticIcon();
        assertEquals(app.getString(R.string.transaction_network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stepsAreNumberedOnlyWhenThereAreSeveralAndChecklistItemsFollowTheirStep() throws Exception {
        TtsManagerManager.instance().register(app);
        DailyTask task = task();
        // Three steps: the first with a checklist that has one empty item, the second with an
        // empty description, the third with a description.
        task.setFeedbacks(Arrays.asList(
                feedback("{'exec_desc':'Count the shelves','type':'checklist','checklist':[{'content':'Shelf A'},{'content':''}]}"),
                feedback("{'exec_desc':'','type':'photo'}"),
                feedback("{'exec_desc':'Take a photo','type':'photo'}")));
        TtsUtil.playTtsStep(app, icon, task);
        waitUntil(showsGif());
        // Steps are numbered by position; step 2 has an empty description and is left out, so 3
        // follows 1. Shelf A follows its step, and the empty checklist item is dropped.
        assertEquals("Requirements: 1。Count the shelves。Shelf A。3。Take a photo。End of the task.",
                SpeechSynthesizer.getInstance().getLastText());

        // Stopped first, so the icon loses the gif and the next wait can only end on the new
        // reading.
        TtsManagerManager.instance().stopSpeck();
        task.setFeedbacks(Arrays.asList(feedback("{'exec_desc':'Take a photo','type':'photo'}")));
        TtsUtil.playTtsStep(app, icon, task);
        waitUntil(showsGif());
        // With a single step no number is read.
        assertEquals("Requirements: Take a photo。End of the task.", SpeechSynthesizer.getInstance().getLastText());
    }

    @Test
    public void aFinishedReadingLetsTheSameIconReadAgain() throws Exception {
        TtsManagerManager.instance().register(app);
        // A first reading, stopped, brings the gif into Glide's cache, so that it shows before
        // the short reading ends.
        TtsManagerManager.instance().startSpeck(icon, LONG_TEXT);
        waitUntil(showsGif());
        TtsManagerManager.instance().stopSpeck();
        // A two-character text, so this reading ends by itself soon after it starts.
        TtsManagerManager.instance().startSpeck(icon, "好的");
        waitUntil(showsGif());
        // The gif going away, without any stop call, shows that the short reading ended on its
        // own.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !isGif(icon.getDrawable());
            }
        });
        assertStaticIcon();
        // The same icon must start a reading again after one that ended naturally.
        TtsManagerManager.instance().startSpeck(icon, "好的");
        waitUntil(showsGif());
    }

    @Test
    public void destroyReleasesTheEngine() throws Exception {
        TtsManagerManager.instance().register(app);
        final SpeechSynthesizer engine = SpeechSynthesizer.getInstance();
        TtsManagerManager.instance().destroy();
        // After destroy, a new reading through TtsManager returns null, SpeechSynthesizer hands
        // out a different instance, and the old engine refuses to speak.
        assertNull(TtsManager.getInstance().startSpeak(app, "好的"));
        assertNotSame(engine, SpeechSynthesizer.getInstance());
        assertEquals(SpeechSynthesizer.ERROR_NOT_INITIALISED, engine.speak("好的", "1"));
    }

    private static Feedback feedback(String json) {
        return new Gson().fromJson(json, Feedback.class);
    }

    private static DailyTask task() {
        DailyTask task = new DailyTask();
        task.setTaskName("Stocktake of the north warehouse");
        task.setStartTime(System.currentTimeMillis());
        task.setEndTime(System.currentTimeMillis() + 3600000L);
        return task;
    }

    private Callable<Boolean> showsGif() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isGif(icon.getDrawable());
            }
        };
    }

    /** The gif, also while Glide cross-fades to it from the placeholder. */
    private static boolean isGif(Drawable drawable) {
        // Index 1 of a TransitionDrawable is the layer being faded to.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GifDrawable;
    }

    private void assertStaticIcon() {
        Drawable drawable = icon.getDrawable();
        // Matched by the resource the drawable was created from, read through Robolectric's
        // shadow, because the icon's drawable is a new object each time.
        assertEquals(R.drawable.transaction_voice, shadowOf(drawable).getCreatedFromResId());
    }

    /**
     * The condition is checked before each pump; the test fails once 20 seconds have passed
     * without it becoming true.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
