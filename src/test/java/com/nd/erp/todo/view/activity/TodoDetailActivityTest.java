/*
 * Drives a task's detail screen and the action screens it opens, and checks the result through the
 * local to-do service rather than only on screen. Each test starts the host and the service on the
 * test data file, and tearDown stops the service. The detail helper opens the detail for a task
 * record fetched from the service and waits for its attachment fragment. A button click on it is
 * caught with nextStarted, run builds the action screen from that intent, and waitFinished waits
 * for the screen to close with RESULT_OK. After that, order() and mServer.data() read what the app
 * sent. The tasks differ in the current user's role, which decides which buttons the detail shows.
 */
package com.nd.erp.todo.view.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.erp.server.TodoServer;
import com.nd.erp.todo.TodoTestSupport;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.view.AttachmentManager;
import com.nd.erp.todo.view.inter.ITodoActionView;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.nd.erp.todo.TodoTestSupport.layout;
import static com.nd.erp.todo.TodoTestSupport.order;
import static com.nd.erp.todo.TodoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A task's detail, opened from the list, and the action screens it starts. */
@RunWith(RobolectricTestRunner.class)
public class TodoDetailActivityTest {
    /**
     * Started anew for each test, so changes made by one test, such as removing demDate, do not
     * reach the next.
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
     * getNextStartedActivity takes the intent off the queue, so each started screen can be read
     * only once; if nothing was started, the test fails with a NullPointerException here rather
     * than an assertion.
     */
    private static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The extra is the service's own record of the task, in the same form the list passes it.
     * waitFor idles the main looper until the attachment fragment is added, failing after five
     * seconds.
     */
    private TodoDetailActivity detail(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoDetailActivity.class)
                .putExtra("EnPeopleOrder", order(mServer, code));
        final TodoDetailActivity activity = Robolectric.buildActivity(TodoDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentById(R.id.fl_attachment) != null;
            }
        });
        return activity;
    }

    /** Runs the action screen of the intent; returns it once it has finished. */
    private static <T extends Activity> T run(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume and returns it still running;
        // it closes only after its submit, which waitFinished waits for.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The result code is checked after finishing, so a screen that closes on failure does not
     * pass.
     */
    private static void waitFinished(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRowOfTheListOpensItsDetailWithAttachmentsAndMyActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home screen is opened through the host's page mapping; its start intent is taken
        // from the application's queue and used to build the activity.
        AppFactory.instance().goPage(app, "cmp://com.nd.erp.todo/todo_main");
        TodoHomeActivity home = Robolectric.buildActivity(TodoHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView tasks = (RecyclerView) home.findViewById(R.id.rv_tasks);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The data file holds three tasks for this list, and waiting for the exact count
                // ensures the asynchronous load is complete.
                return tasks.getAdapter().getItemCount() == 3;
            }
        });
        // RecyclerView makes its rows only during layout; without this step getChildAt(0) would
        // return null.
        layout(home.getWindow().getDecorView());
        tasks.getChildAt(0).performClick();
        Intent intent = nextStarted(home, TodoDetailActivity.class);
        assertEquals("T1", ((EnPeopleOrder) intent.getSerializableExtra("EnPeopleOrder")).getCode());

        TodoDetailActivity detail = run(TodoDetailActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Attachments are kept in the shared AttachmentManager under the task code; T1 has
                // one in the data file.
                return AttachmentManager.INSTANCE.getAttachment("T1").size() == 1;
            }
        });
        assertEquals("整理周报", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("李雷", ((TextView) detail.findViewById(R.id.tv_placer)).getText().toString());
        assertEquals("需求说明.txt", AttachmentManager.INSTANCE.getAttachment("T1").get(0).getUploadResult().getOldFilePath());
        // I carry out T1: progress and delay, but neither approval nor acceptance
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_feedback).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_delay).getVisibility());
        // The approval and acceptance buttons stay hidden for the person carrying out the task.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_accept_delay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_acceptance).getVisibility());
    }

    @Test
    public void applyForADelayWithAReason() throws Exception {
        final TodoDetailActivity detail = detail("T1");
        detail.findViewById(R.id.btn_delay).performClick();
        Intent intent = nextStarted(detail, TodoActionApplyDelayActivity.class);
        final TodoActionApplyDelayActivity apply = run(TodoActionApplyDelayActivity.class, intent);
        final ListView reasons = (ListView) apply.findViewById(R.id.lv_reasons);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reasons.getAdapter() != null;
            }
        });
        // Two reasons are offered; the second one is picked later and comes back as sMemo.
        assertEquals(2, reasons.getAdapter().getCount());
        assertEquals("测试员已申请延期0次", ((TextView) apply.findViewById(R.id.tv_delay_times)).getText().toString());
        // a time picked by hand
        apply.findViewById(R.id.tv_req_end_time).performClick();
        // The end-time tap opens a dialog that holds both a date picker and a time picker, reached
        // through find below.
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) find(picker.getWindow().getDecorView(), android.widget.DatePicker.class)).updateDate(2026, 11, 24);
        android.widget.TimePicker time = (android.widget.TimePicker) find(picker.getWindow().getDecorView(), android.widget.TimePicker.class);
        // DatePicker.updateDate takes a month that counts from 0, so 11 above is the twelfth
        // month; button1 is the dialog's positive button.
        time.setHour(9);
        time.setMinute(30);
        picker.findViewById(android.R.id.button1).performClick();
        assertTrue(((TextView) apply.findViewById(R.id.tv_req_end_time)).getText().toString().endsWith(",09:30"));
        // a preset counts from the task's end time
        apply.findViewById(R.id.tv_delay_2d).performClick();
        // The preset replaces the time picked by hand: the label now ends at 18:00, taken from the
        // task's end time and not from 09:30.
        assertTrue(((TextView) apply.findViewById(R.id.tv_req_end_time)).getText().toString().endsWith(",18:00"));
        // No view is passed; position 1 with id 1 selects the second reason.
        reasons.performItemClick(null, 1, 1);
        apply.findViewById(R.id.btn_right).performClick();
        waitFinished(apply);
        // The service's record of T1 now holds a new status, and the delay application is stored
        // under T1 with its requested end time and memo.
        assertEquals(45, order(mServer, "T1").getlStatus());
        assertEquals("2026-12-22 18:00:00", mServer.data("delays").getAsJsonObject().getAsJsonObject("T1").get("dFTime").getAsString());
        assertEquals("等待他人配合", mServer.data("delays").getAsJsonObject().getAsJsonObject("T1").get("sMemo").getAsString());

        // the detail reloads the task: no second application; it reports the change
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.btn_delay).getVisibility() == View.GONE;
            }
        });
        detail.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aTaskWithoutAnEndTimeOpensTheDelayScreen() throws Exception {
        // mServer.order returns the live record, so demDate is gone before detail() fetches T1;
        // the delay screen must still open without an end time.
        mServer.order("T1").remove("demDate");
        TodoDetailActivity detail = detail("T1");
        detail.findViewById(R.id.btn_delay).performClick();
        TodoActionApplyDelayActivity apply = run(TodoActionApplyDelayActivity.class, nextStarted(detail, TodoActionApplyDelayActivity.class));
        assertEquals("测试员已申请延期0次", ((TextView) apply.findViewById(R.id.tv_delay_times)).getText().toString());
    }

    @Test
    public void approveADelayRequest() throws Exception {
        TodoDetailActivity detail = detail("T5");
        // For T5 the user approves someone else's request, so the apply button is hidden and the
        // approve button is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_delay).getVisibility());
        detail.findViewById(R.id.btn_accept_delay).performClick();
        Intent intent = nextStarted(detail, TodoActionAcceptDelayActivity.class);
        // The approve screen receives an OrderWrapper extra, not the EnPeopleOrder that the other
        // action screens get.
        assertEquals("T5", ((ITodoActionView.OrderWrapper) intent.getSerializableExtra("OrderWrapper")).getCode());
        final TodoActionAcceptDelayActivity accept = run(TodoActionAcceptDelayActivity.class, intent);
        final TextView end = (TextView) accept.findViewById(R.id.tv_end);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // tv_end starts empty and is filled after the requested delay loads, hence the
                // wait.
                return end.getText().length() > 0;
            }
        });
        // The end time is shown to the minute; on approval the service stores it with seconds as
        // demDate and the delay count rises from 0 to 1.
        assertEquals("2026-12-28 18:00", end.getText().toString());
        assertEquals("环境未就绪", ((TextView) accept.findViewById(R.id.tv_reason)).getText().toString());
        accept.findViewById(R.id.btn_right).performClick();
        waitFinished(accept);
        EnPeopleOrder t5 = order(mServer, "T5");
        assertEquals(30, t5.getlStatus());
        assertEquals(1, t5.getDelayTimes());
        assertEquals("2026-12-28 18:00:00", mServer.order("T5").get("demDate").getAsString());
    }

    @Test
    public void reportProgressWithANoteAndAnAttachment() throws Exception {
        TodoDetailActivity detail = detail("T1");
        detail.findViewById(R.id.btn_feedback).performClick();
        final TodoFeedbackActivity feedback = run(TodoFeedbackActivity.class, nextStarted(detail, TodoFeedbackActivity.class));
        // The seek bar starts at the task's current 30 percent, and moving it to 80 updates the
        // label at once.
        assertEquals("30%", ((TextView) feedback.findViewById(R.id.tv_progress)).getText().toString());
        ((SeekBar) feedback.findViewById(R.id.sb_progress)).setProgress(80);
        assertEquals("80%", ((TextView) feedback.findViewById(R.id.tv_progress)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("接口已完成");
        // The counter shows characters typed out of 100: the note has five characters, so it reads
        // 5/100.
        assertEquals("5/100", ((TextView) feedback.findViewById(R.id.tv_content_count)).getText().toString());

        // the attachment screen of this page: add a file, which is uploaded at once
        feedback.findViewById(R.id.tv_attachment).performClick();
        Intent attachIntent = nextStarted(feedback, TodoAttachmentActivity.class);
        TodoAttachmentActivity attach = run(TodoAttachmentActivity.class, attachIntent);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attach.findViewById(R.id.btn_right).performClick();
        // The bottom-sheet cell is found by the text of the app's own string resource, so the
        // match follows the resource whatever its value.
        TodoTestSupport.tapInLatestDialog(app.getString(R.string.erp_todo_upload_file));
        Intent explorer = shadowOf(attach).getNextStartedActivity();
        assertEquals("com.nd.android.sdp.module_file_explorer.LocalFileExplorerActivity", explorer.getComponent().getClassName());
        // This writes a real file in the app's files directory and returns its path under "paths",
        // in the same form as the file explorer's answer.
        File file = new File(app.getFilesDir(), "progress.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("80 percent".getBytes("UTF-8"));
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        shadowOf(attach).receiveResult(explorer, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // New uploads are kept under the feedback screen's toString key, not under T1, so they
        // stay apart from the task's existing attachments until submitted.
        final List<AttachmentManager.Attachment> uploads = AttachmentManager.INSTANCE.getAttachment(feedback.toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Progress 100 marks the upload as finished; submitting earlier could leave the
                // attachment out.
                return uploads.size() == 1 && uploads.get(0).getProgress() == 100;
            }
        });
        attach.onBackPressed();
        shadowOf(feedback).receiveResult(attachIntent, Activity.RESULT_OK, null);
        String attachments = ((TextView) feedback.findViewById(R.id.tv_attachment)).getText().toString();
        // The label counts the task's existing attachments plus the new one: with T1's one
        // existing file it reads 附件(2).
        assertEquals("附件(" + (AttachmentManager.INSTANCE.getAttachment("T1").size() + 1) + ")", attachments);

        feedback.findViewById(R.id.btn_right).performClick();
        waitFinished(feedback);
        // The service stores percent 80, the note as the first feedback, and the new file as
        // attachment 1, after T1's existing one at 0.
        assertEquals(80, (int) order(mServer, "T1").getlXMPercent());
        assertEquals("接口已完成", mServer.data("feedbacks").getAsJsonObject().getAsJsonArray("T1").get(0)
                .getAsJsonObject().get("memo").getAsString());
        assertEquals("progress.txt", mServer.data("attachments").getAsJsonObject().getAsJsonArray("T1").get(1)
                .getAsJsonObject().get("oldFilePath").getAsString());
    }

    @Test
    public void checkAndAcceptATask() throws Exception {
        TodoDetailActivity detail = detail("T6");
        // For T6 the user accepts the work rather than carrying it out: feedback is hidden and
        // acceptance is offered.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_feedback).getVisibility());
        detail.findViewById(R.id.btn_acceptance).performClick();
        final TodoAcceptanceActivity acceptance = run(TodoAcceptanceActivity.class, nextStarted(detail, TodoAcceptanceActivity.class));
        assertEquals("上线检查", ((TextView) acceptance.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) acceptance.findViewById(R.id.et_content)).setText("验收通过");
        acceptance.findViewById(R.id.btn_right).performClick();
        waitFinished(acceptance);
        EnPeopleOrder t6 = order(mServer, "T6");
        // Acceptance changes both lState and lStatus in the service's record of T6.
        assertEquals(8, t6.getlState());
        assertEquals(90, t6.getlStatus());
    }

    @Test
    public void onlyTheExecutorMayReportProgress() throws Exception {
        // T6 is carried out by someone else: the service refuses, the screen stays open
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoFeedbackActivity.class)
                .putExtra("EnPeopleOrder", order(mServer, "T6"));
        // The screen is opened directly, not through the detail, so its button-visibility check is
        // bypassed and the service's own check is what refuses.
        TodoFeedbackActivity feedback = run(TodoFeedbackActivity.class, intent);
        feedback.findViewById(R.id.btn_right).performClick();
        // A refusal shows only as a toast, so the wait is for any toast to appear.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.erp_todo_operate_failure),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing());
        // The refused report leaves T6's percent at the 100 it already had.
        assertEquals(100, (int) order(mServer, "T6").getlXMPercent());
    }

    /**
     * Searches depth-first and returns the first view of the type, or null if there is none; the
     * callers cast at once, so a missing picker ends in an exception.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
