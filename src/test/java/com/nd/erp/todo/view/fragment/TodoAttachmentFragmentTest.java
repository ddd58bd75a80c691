/*
 * Tests attachments against the to-do server, following the per-key lists in
 * AttachmentManager.INSTANCE. A task's lists are keyed by its code and a page's by its "page"
 * extra. A progress of 100 means a transfer finished and -1 means it failed. One test opens a
 * task's detail, where a first tap downloads an attachment and a second tap opens it through the
 * app's file provider. The other tests open an editable attachment page: there, uploads fail and
 * are retried, a batch over the size cap is refused, rows are removed, and a camera photo is
 * added.
 */
package com.nd.erp.todo.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.erp.server.TodoServer;
import com.nd.erp.todo.TodoTestSupport;
import com.nd.erp.todo.view.AttachmentManager;
import com.nd.erp.todo.view.activity.TodoAttachmentActivity;
import com.nd.erp.todo.view.activity.TodoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.Callable;

import static com.nd.erp.todo.TodoTestSupport.layout;
import static com.nd.erp.todo.TodoTestSupport.order;
import static com.nd.erp.todo.TodoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attachments: a task's are downloaded and opened; a page's own are uploaded, retried, removed. */
@RunWith(RobolectricTestRunner.class)
public class TodoAttachmentFragmentTest {
    /**
     * A test that restarts the server reassigns this field, so tearDown stops the server that is
     * running at that point.
     */
    private TodoServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TodoTestSupport.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Lays out the window first so that getChildAt returns real rows rather than null.
     */
    private static RecyclerView rows(Activity activity) {
        layout(activity.getWindow().getDecorView());
        return (RecyclerView) activity.findViewById(R.id.rv_attachment);
    }

    @Test
    public void aTasksAttachmentIsDownloadedThenOpened() throws Exception {
        // order builds the task extra from the server's data for task T1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoDetailActivity.class)
                .putExtra("EnPeopleOrder", order(mServer, "T1"));
        final TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, intent).setup().get();
        // The attachment list is shown only after the detail loads asynchronously, so the test
        // waits for it before reading the manager's list.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.rv_attachment) != null;
            }
        });
        // The manager keeps the entry under the task code. The test holds this same object while
        // the download updates its progress.
        final AttachmentManager.Attachment attachment = AttachmentManager.INSTANCE.getAttachment("T1").get(0);
        // With no local copy yet, the first tap starts a download rather than opening the file.
        rows(detail).getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return attachment.getProgress() == 100;
            }
        });
        File local = attachment.getLocalFile();
        assertEquals("需求说明.txt", local.getName());
        // The downloaded file keeps the attachment's name and is 11 bytes long, the size the
        // server sends.
        assertEquals(11, local.length());

        // Now that the file is local, the same tap opens it with a view intent instead of
        // downloading again.
        rows(detail).getChildAt(0).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file is handed to the viewer through the app's file provider, with a type taken from
        // its .txt extension.
        assertEquals("com.nd.app.factory.yawy.erptodoFileprovider", view.getData().getAuthority());
    }

    @Test
    public void aFailedUploadIsRetriedAndAnAttachmentRemoved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoAttachmentActivity.class)
                .putExtra("page", "upload-test").putExtra("editable", true);
        TodoAttachmentActivity screen = Robolectric.buildActivity(TodoAttachmentActivity.class, intent).setup().get();
        TodoAttachmentFragment fragment = (TodoAttachmentFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty_indicator).getVisibility());
        File file = new File(screen.getFilesDir(), "plan.doc");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 bytes is shown in the row as "2.0KB".
            out.write(new byte[2048]);
        }
        // This is the manager's list for the page key, and the checks below read it after
        // asynchronous work.
        final List<AttachmentManager.Attachment> list = AttachmentManager.INSTANCE.getAttachment("upload-test");

        // With the server stopped, the upload cannot connect, and the entry is kept with progress
        // -1.
        mServer.stop(); // the service is away: the upload fails
        fragment.addAttachment(new AttachmentManager.Attachment().setLocalFile(file));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.size() == 1 && list.get(0).getProgress() == -1;
            }
        });
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_empty_indicator).getVisibility());
        assertEquals("2.0KB", ((TextView) rows(screen).getChildAt(0).findViewById(R.id.tv_size)).getText().toString());

        // The new server is stored in the field so that tearDown stops it.
        mServer = TodoServer.start(); // back again: a tap retries
        // Tapping a failed row uploads it again. Once it succeeds, progress reaches 100 and an
        // upload result is set.
        rows(screen).getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.get(0).getProgress() == 100;
            }
        });
        assertNotNull(list.get(0).getUploadResult());
        // The upload result records the local file's own name.
        assertEquals("plan.doc", list.get(0).getUploadResult().getOldFilePath());

        // over 20 MB in all: refused
        File big = new File(screen.getFilesDir(), "big.zip");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // 20 × 1024 × 1024 bytes, set by length alone. Together with the 2 KB already listed,
            // the total is over the cap, so the file is never added and the list stays at one
            // entry.
            raf.setLength(20L * 1024 * 1024);
        }
        fragment.addAttachment(new AttachmentManager.Attachment().setLocalFile(big));
        // The refusal toast is posted to the main looper and only recorded after idling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.size());
        assertEquals(screen.getString(R.string.erp_todo_attachment_upload_too_large), ShadowToast.getTextOfLatestToast());

        // The row's right-hand menu removes the entry from the manager's list, and the empty
        // indicator shows again.
        rows(screen).getChildAt(0).findViewById(R.id.right_menu).performClick();
        assertTrue(list.isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty_indicator).getVisibility());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsAdded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoAttachmentActivity.class)
                .putExtra("page", "camera-test").putExtra("editable", true);
        TodoAttachmentActivity screen = Robolectric.buildActivity(TodoAttachmentActivity.class, intent).setup().get();
        // Both permissions are granted before the tap so that the camera path is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        screen.findViewById(R.id.btn_right).performClick();
        // Picks the camera entry by its label in the dialog that the add button opened.
        TodoTestSupport.tapInLatestDialog(screen.getString(R.string.erp_todo_upload_camera));
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // handed to the camera through the app's file provider, not as a file:// address
        assertEquals("com.nd.app.factory.yawy.erptodoFileprovider", output.getAuthority());
        // The test writes the photo itself, at the file the output uri names under the external
        // "image" directory.
        File photo = new File(screen.getExternalFilesDir("image"), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[512]);
        }
        // The result intent is empty, so the added attachment comes from the output file that the
        // fragment chose. That file is then uploaded until its progress reaches 100.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        final List<AttachmentManager.Attachment> list = AttachmentManager.INSTANCE.getAttachment("camera-test");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.size() == 1 && list.get(0).getProgress() == 100;
            }
        });
        assertEquals(photo.getName(), list.get(0).getUploadResult().getOldFilePath());
    }
}
