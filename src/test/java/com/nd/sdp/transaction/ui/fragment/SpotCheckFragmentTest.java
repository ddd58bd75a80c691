/*
 * Drives the spot-check screen and the spot-check history screen under Robolectric, with the
 * task-flow service rule loaded from a spot-check data file. Both tests pick a period through the
 * same start/end date dialog and wait until the list adapter reaches the expected count. Each then
 * clicks the first row and checks that the admin detail activity is the next one started. The
 * spot-check test also cuts the list down to a random sample of one through a material dialog
 * first.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.ui.activity.SpotCheckActivity;
import com.nd.sdp.transaction.ui.activity.TaskSpotCheckHistoryActivity;
import com.nd.sdp.transaction.ui.activity.TransactionAdminDetailActivity;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static com.nd.sdp.transaction.ui.activity.addTask.TaskConfigureActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Spot checks of a period, a random sample, and the history, each opening a task's admin detail. */
@RunWith(RobolectricTestRunner.class)
public class SpotCheckFragmentTest {
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/spotcheck-data.json");

    /**
     * Opens the period dialog from the chooser, sets both pickers and confirms with OK. It reads
     * the latest dialog, so no other dialog may appear between the click and the lookup.
     */
    private static void period(android.app.Activity a) {
        a.findViewById(R.id.tv_spot_check_choose).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.dp_start)).updateDate(2025, 2, 10);
        ((DatePicker) d.findViewById(R.id.dp_end)).updateDate(2025, 2, 11);
        d.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void spotCheck() throws Exception {
        final SpotCheckActivity a = Robolectric.buildActivity(SpotCheckActivity.class).setup().get();
        // Runs what setup posted, so the screen's first load has settled before the list is read.
        ShadowLooper.idleMainLooper();
        final ListView list = (ListView) a.findViewById(R.id.task_listview_spot_check);
        period(a);
        // Loading is asynchronous, so the test waits for the two tasks the data gives for the
        // chosen period before asserting.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        a.findViewById(R.id.tv_random_smart).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.et_random)).setText("1");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        // The permission list is replaced with one admin entry before the row click, whose result
        // the following assertion checks.
        com.nd.sdp.transaction.constant.Permission.setPermissionList(new ArrayList<>(java.util.Arrays.asList("RBAC_OP_ADMIN_PERMISSION")));
        // A null view with position 0 invokes the list's item-click handling for the first row
        // without a laid-out row view.
        list.performItemClick(null, 0, 0);
        assertEquals(TransactionAdminDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void history() throws Exception {
        android.content.Intent i = new android.content.Intent(AppFactory.instance().getApplicationContext(), TaskSpotCheckHistoryActivity.class);
        // The history screen is given a member id and a one-entry group id list through its intent
        // extras.
        i.putExtra("cur_member_id", 0L);
        i.putStringArrayListExtra("group_id_list", new ArrayList<>(java.util.Arrays.asList("g1")));
        final TaskSpotCheckHistoryActivity a = Robolectric.buildActivity(TaskSpotCheckHistoryActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        final ListView list = (ListView) a.findViewById(R.id.lv_task);
        a.findViewById(R.id.iv_filter).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.dp_start)).updateDate(2025, 2, 10);
        ((DatePicker) d.findViewById(R.id.dp_end)).updateDate(2025, 2, 11);
        d.findViewById(R.id.tv_ok).performClick();
        // The adapter may still be null while the history loads, so the condition checks that
        // before counting.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(TransactionAdminDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
