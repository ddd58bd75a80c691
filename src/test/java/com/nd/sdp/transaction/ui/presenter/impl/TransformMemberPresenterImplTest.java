/*
 * Checks TransformMemberPresenterImpl and TransformMemberActivity against a task-flow service rule
 * loaded from detail-data.json. Each view callback appends one line to mCalls, and await(n) pumps
 * the main looper until n lines exist or ten seconds pass. Every assertion therefore reads the
 * entry that the step just before it produced. One test lists group g1's members, rejects a
 * transfer to a non-member and then transfers t1 to a member; the other opens the screen and
 * filters its member list by a key.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.ui.activity.TransformMemberActivity;
import com.nd.sdp.transaction.ui.presenter.ITransformMemberPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transferring a task to another member of its group, over the task-flow service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransformMemberPresenterImplTest {
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/detail-data.json");
    /**
     * Entries are read by position, so a step that makes no callback shifts every later get by
     * one.
     */
    private final List<String> mCalls = new ArrayList<>();
    private TransformMemberPresenterImpl mPresenter;

    @Before
    public void setUp() throws Exception {
        mPresenter = new TransformMemberPresenterImpl(new ITransformMemberPresenter.IView() {
            @Override public void loading(boolean show) { }
            @Override public void toast(int resId) { }
            @Override public void toast(String msg) { mCalls.add("toast " + msg); }
            @Override public void tanrsformTaskSuccess(String taskId) { mCalls.add("transferred " + taskId); }
            // Each user is recorded as id and name, in the order the presenter delivered them.
            @Override public void gotUsersManager(List<User> users) {
                List<String> names = new ArrayList<>();
                for (User user : users) {
                    names.add(user.getUserId() + " " + user.getUserName());
                }
                mCalls.add(names.toString());
            }
        });
    }

    @After
    public void tearDown() {
        mPresenter.onDestroy();
    }

    /**
     * Returns quietly at the deadline; a missing callback then shows up as the next get failing,
     * not as a timeout.
     */
    private void await(int n) {
        long deadline = System.currentTimeMillis() + 10000;
        while (mCalls.size() < n && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void taskGoesToAMemberOfItsGroupOnly() {
        mPresenter.getUsersManager("g1");
        await(1);
        assertEquals("[10001 Tester, 10002 张三, 20003 Li Si]", mCalls.get(0));

        // 10009 is not among g1's listed members: the server's refusal arrives as a text toast and
        // no transfer is reported.
        mPresenter.transformUnclaimedTask("t1", "10009");
        await(2);
        assertEquals("toast user 10009 is not a member of the task's group", mCalls.get(1));

        mPresenter.transformUnclaimedTask("t1", "10002");
        await(3);
        assertEquals("transferred t1", mCalls.get(2));
        // The task is read back through the SDK after the transfer; DbTestSupport.await blocks
        // until that read completes.
        DailyTask task = DbTestSupport.await(TransactionHttpCom.getDailyTask("t1"));
        // The caller no longer sees it: it is the other member's now.
        assertEquals(null, task);
    }

    @Test
    public void membersAreFoundByTheirInitialsAndAllShowAgainOnceTheKeyIsCleared() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Robolectric records the intent that start builds instead of launching it, so the screen
        // is built from that recorded intent.
        TransformMemberActivity.start(caller, "g1", "t1", "Check the exits");
        TransformMemberActivity screen = Robolectric.buildActivity(TransformMemberActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView members = (ListView) screen.findViewById(R.id.lv_user);
        long deadline = System.currentTimeMillis() + 10000;
        // Members arrive asynchronously, so the looper is pumped until the list has at least one
        // row.
        while (members.getCount() == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        int all = members.getCount();
        assertTrue(all > 1);

        EditText key = (EditText) screen.findViewById(R.id.et_key_word);
        key.setText("zs");
        // No looper pumping happens between setText and this check, so the list is filtered
        // synchronously by the text change.
        assertEquals(1, members.getCount());
        assertEquals("张三", ((User) members.getItemAtPosition(0)).getUserName());
        // Clearing the key must bring back every member counted before filtering.
        key.setText("");
        assertEquals(all, members.getCount());
    }
}
