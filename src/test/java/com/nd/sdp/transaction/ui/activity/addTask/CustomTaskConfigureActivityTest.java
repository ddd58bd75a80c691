/*
 * Fills in the custom-task screen step by step against the service rule and the local group table.
 * Two groups are stored before the screen opens. The test then types a name, searches an address,
 * walks down the position levels, picks a transaction from a dialog and saves. Saving goes through
 * a confirmation dialog whose positive or negative button chooses auto-approval, and the saved
 * task is read back from the local DAO by the id in the result intent. A second test saves without
 * a name and expects the screen to stay open.
 */
package com.nd.sdp.transaction.ui.activity.addTask;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.GroupDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static com.nd.sdp.transaction.ui.activity.addTask.AddTaskActivityTest.rows;
import static com.nd.sdp.transaction.ui.activity.addTask.TaskConfigureActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A custom task: name, address by search, position, transaction and team, then saved. */
@RunWith(RobolectricTestRunner.class)
public class CustomTaskConfigureActivityTest {
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/spotcheck-data.json");
    private CustomTaskConfigureActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Both groups are stored before setupActivity because the screen picks its group while
        // starting. g1 lists user 10001 as a checker; g2 lists user 20002 as a performer.
        GroupDao.getInstance().create(fromJson("{'id':'g1','name':'Front desk','checker':[{'user_id':'10001'}]}", Group.class));
        GroupDao.getInstance().create(fromJson("{'id':'g2','name':'Kitchen','performer':[{'user_id':'20002'}]}", Group.class));
        mActivity = Robolectric.setupActivity(CustomTaskConfigureActivity.class);
        final TextView group = (TextView) mActivity.findViewById(R.id.tv_group);
        // A non-empty group field is the sign that the start-up group lookup has finished.
        idleUntil(() -> group.getText().length() > 0);
    }

    /**
     * Clicks the item at the given position in the latest MaterialDialog's list, after a fixed 480
     * by 2000 layout so the list has bound child views to click.
     */
    private static void pick(int item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 480, 2000);
        items.getChildAt(item).performClick();
    }

    /**
     * Taps submit, answers the confirmation with positive for auto-approve or negative otherwise,
     * and waits until the screen finishes or any toast appears. Either outcome ends the wait, so
     * the same helper serves both success and refusal.
     */
    private void save(boolean autoApprove) throws Exception {
        mActivity.findViewById(R.id.btn_submit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(autoApprove ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
        idleUntil(() -> mActivity.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void customTaskIsSavedWithItsAddressPositionTransactionAndTeam() throws Exception {
        // The user's only group (a checker of it) is taken at once.
        assertEquals("Front desk", ((TextView) mActivity.findViewById(R.id.tv_group)).getText().toString());
        ((EditText) mActivity.findViewById(R.id.et_task_name)).setText("Fix the pump");

        ((EditText) mActivity.findViewById(R.id.et_address)).setText("pump");
        final RecyclerView addresses = (RecyclerView) mActivity.findViewById(R.id.rv_address);
        // Runs 600 ms of delayed main-looper work after typing, so the address search has started
        // before its results are polled.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idleUntil(() -> "Block B Pump room;".equals(rows(addresses)));
        // The row reads "Block B Pump room", but the address field gets only "Block B"; the saved
        // task later carries this address's id, a2.
        addresses.getChildAt(0).performClick();
        assertEquals("Block B", ((TextView) mActivity.findViewById(R.id.tv_address)).getText().toString());

        final RecyclerView positions = (RecyclerView) mActivity.findViewById(R.id.rv_position);
        // A parent's value with a space still gives its levels below.
        idleUntil(() -> "Floor 2;".equals(rows(positions)));
        positions.getChildAt(0).performClick();
        // Choosing "Floor 2" replaces the list with its child levels, and the second child, Roof,
        // becomes the position.
        idleUntil(() -> "Hall;Roof;".equals(rows(positions)));
        positions.getChildAt(1).performClick();
        assertEquals("Roof", ((TextView) mActivity.findViewById(R.id.tv_position)).getText().toString());

        mActivity.findViewById(R.id.tv_transaction).performClick();
        // The first transaction in the dialog is Fire safety round; its description is checked
        // later on the saved task.
        pick(0);
        assertEquals("Fire safety round", ((TextView) mActivity.findViewById(R.id.tv_transaction)).getText().toString());

        save(true);
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        DailyTask saved = shadowOf(mActivity).getResultIntent().getParcelableExtra("extra_daily_task");
        // The checks read the locally stored row found by the returned task's id, so they cover
        // what saving wrote to the database.
        DailyTask local = DailyTaskDao.getInstance().queryForId(saved.getId());
        assertEquals("Fix the pump", local.getTaskName());
        assertEquals("a2", local.getAddress_id());
        assertEquals("Roof", local.getLocation());
        assertEquals("t1", local.getTransactionId());
        assertEquals("Walk every floor", local.getTransactionDesc());
        assertEquals("g1", local.getGroupId());
        // Saving with the positive button stores the state AUTO_APPLY.
        assertEquals("AUTO_APPLY", local.getApproveState().name());
    }

    @Test
    public void taskWithoutNameIsRefusedAndTheScreenStays() throws Exception {
        ((EditText) mActivity.findViewById(R.id.et_desc)).setText("something broke");
        // The name is left empty and the negative button is used, so the refusal toast ends save's
        // wait instead of the screen finishing.
        save(false);
        assertFalse(mActivity.isFinishing());
        // The service's refusal is shown.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("a task needs a name"));
    }
}
