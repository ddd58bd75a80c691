/*
 * Sends a feedback's local files through CsUploadPresenter to the content service and checks the
 * result. On success each file comes back as a content-service id or URL that serves the same
 * bytes. On failure the callback gets the save-failed message. setUp starts the content service,
 * opens sync support and clears the session, so every test gets a new session, and tearDown stops
 * them in reverse order. upload turns the presenter's callbacks into a single return value.
 */
package com.nd.sdp.transaction.sdk.cs.core;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.cs.SessionProvider;
import com.nd.sdp.transaction.sdk.sync.SyncTestSupport;
import com.nd.sdp.transaction.ui.presenter.CsUploadPresenter;
import com.nd.sdp.transaction.utils.CsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import server.content.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A feedback's files going up through CsServiceHelper, as the feedback screens and OfflineService
 * start it (CsUploadPresenter), to the content service's stand-in, under the session that the
 * task-flow service's stand-in gives.
 */
@RunWith(RobolectricTestRunner.class)
public class CsServiceHelperTest {
    /**
     * Files made here are deleted after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ContentServer mContent;
    private SyncTestSupport mSupport;

    @Before
    public void setUp() throws Exception {
        mContent = ContentServer.start();
        mSupport = new SyncTestSupport();
        SessionProvider.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        mSupport.close();
        mContent.stop();
    }

    /**
     * Writes the text as UTF-8 and returns the absolute path that the feedback JSON embeds as
     * local_path.
     */
    private String file(String name, String text) throws IOException {
        File file = mFolder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /**
     * Reads the whole response in 1 KB chunks. The loop ends when read returns 0 or -1.
     */
    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the uploaded DailyTask on success and the message String on failure. It returns null
     * if neither arrives within 10 s, because idling stops at the deadline.
     */
    private static Object upload(DailyTask task) {
        final AtomicReference<Object> result = new AtomicReference<>();
        new CsUploadPresenter(RuntimeEnvironment.getApplication(), task, new CsUploadPresenter.OnUploadListener() {
            @Override
            public void onUploadSuccess(DailyTask uploaded) {
                result.set(uploaded);
            }

            @Override
            public void onUploadFail(String msg) {
                result.set(msg);
            }
        }).startUpload();
        long deadline = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            SyncTestSupport.idle();
        }
        return result.get();
    }

    @Test
    public void photosAudioAndVideoComeBackAsContentServiceIdsAndUrls() throws Exception {
        // One feedback of each kind: a photo under data.urls, an audio file under data.local_path
        // and a video under data.videos, each with state 1.
        DailyTask task = DbTestSupport.fromJson("{'id': 'task-1', 'feedback': ["
                + "{'type': 'takePhoto', 'state': 1, 'data': {'urls': [{'local_path': '" + file("door.jpg", "photo of the door") + "'}]}},"
                + "{'type': 'audio', 'state': 1, 'data': {'local_path': '" + file("note.amr", "spoken note") + "'}},"
                + "{'type': 'video2', 'state': 1, 'data': {'urls': [], 'videos': [{'local_path': '" + file("walk.mp4", "walk-through") + "'}]}}"
                + "]}", DailyTask.class);
        DailyTask uploaded = (DailyTask) upload(task);
        ImageInfo photo = uploaded.getFeedbacks().get(0).getData().getUrls().get(0);
        // The returned photo URL goes through convertCsHostUrl before fetching, and the body must
        // equal the original file.
        assertEquals("photo of the door", fetch(CsUtil.convertCsHostUrl(photo.getUrl())));
        // Audio gets its id in data.content rather than in a URL list.
        String audioId = uploaded.getFeedbacks().get(1).getData().getContent();
        assertEquals("spoken note", fetch(CsUtil.convertCsHostUrl(audioId)));
        // The stored path is built from /transaction, the user 10001, the kind folder and the file
        // name.
        assertEquals("/transaction/10001/audio/note.amr", mContent.get(audioId).path);
        // The video's id is taken from its dentry id.
        String videoId = uploaded.getFeedbacks().get(2).getData().getVideos().get(0).getDentryId();
        assertEquals("walk-through", fetch(CsUtil.convertCsHostUrl(videoId)));
    }

    @Test
    public void aFileTheContentServiceDoesNotTakeFailsTheUpload() throws Exception {
        DailyTask task = DbTestSupport.fromJson("{'id': 'task-1', 'feedback': [{'type': 'audio', 'state': 1, 'data': {'local_path': '"
                + file("note.amr", "spoken note") + "'}}]}", DailyTask.class);
        // With the content service stopped before the upload, the file cannot be taken.
        mContent.stop();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.transaction_save_fail_try_again), upload(task));
        // A failed upload leaves the audio's content unset.
        assertNull(task.getFeedbacks().get(0).getData().getContent());
    }
}
