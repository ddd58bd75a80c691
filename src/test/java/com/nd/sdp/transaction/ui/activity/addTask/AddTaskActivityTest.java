/*
 * Starts the add-task screen against the task-flow service rule loaded with spotcheck data and
 * waits for its template list. It then types a search word, waits for the filtered list and taps
 * the found template. The test checks that the tap starts the configuration screen for a result
 * with the template attached, and that an OK answer from it finishes this screen with OK.
 */
package com.nd.sdp.transaction.ui.activity.addTask;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.TaskTemplateV1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.nd.sdp.transaction.ui.activity.addTask.TaskConfigureActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New task: the common templates or those found by name, a template opening its configuration. */
@RunWith(RobolectricTestRunner.class)
public class AddTaskActivityTest {
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/spotcheck-data.json");

    /**
     * Lays the list out at a fixed 480 by 2000 size so the RecyclerView binds its rows, then joins
     * each row's name with a trailing semicolon. Rows without a tv_name view fall back to
     * tv_position_name, which lets other tests read address and position lists the same way.
     */
    static String rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            rows.append(name != null ? name.getText() : ((TextView) list.getChildAt(i).findViewById(R.id.tv_position_name)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void commonOrFoundTemplateOpensItsConfigurationAndTheSavedTaskGoesBack() throws Exception {
        AddTaskActivity activity = Robolectric.setupActivity(AddTaskActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_templates);
        // Runs delayed main-looper work for 600 ms before polling for the first load of templates.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("Fire safety round;", rows(list));

        ((EditText) activity.findViewById(R.id.et_key_word)).setText("pump");
        // Moves the main looper 600 ms on after typing, so delayed work queued by the text change
        // has run before the filtered rows are polled.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idleUntil(() -> "Pump service;".equals(rows(list)));
        assertEquals("Pump service;", rows(list));

        list.getChildAt(0).performClick();
        // The template tap must start the configuration screen for a result, carrying the chosen
        // template t2 as EXTRA_TASK_TEMPLATE.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TaskConfigureActivity.class.getName(), started.intent.getComponent().getClassName());
        TaskTemplateV1 template = started.intent.getParcelableExtra("EXTRA_TASK_TEMPLATE");
        assertEquals("t2", template.getTransactionId());

        // Delivers an OK answer to the configuration request; this screen must then finish and
        // pass OK on to its own caller.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("extra_daily_task", "x"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
