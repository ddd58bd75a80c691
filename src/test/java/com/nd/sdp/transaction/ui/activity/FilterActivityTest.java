/*
 * Drives the filter screen under Robolectric against a test database seeded with three groups and
 * one priority, and checks what it shows and what it returns. setUp opens and fills the database
 * before each test and tearDown closes it, so every test starts from the same rows. open starts
 * the screen from an intent and lets posted work run before views are read. texts turns a grid of
 * choices into one comparable string. The tests click grid children by position and read the
 * result intent the screen sets on confirm.
 */
package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.PriorityLevel;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.GroupDao;
import com.nd.sdp.transaction.sdk.db.dao.PriorityLevelDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The day list's filter screen: group, priority and type, handed back for MainFragment.FILTER_REQUEST_CODE. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Before
    public void setUp() {
        // Opened first because the DAO writes below and the screen's own queries need it; tearDown
        // closes it again.
        DbTestSupport.open();
        GroupDao.getInstance().create(fromJson("{'id':'g1','name':'Front desk'}", Group.class));
        GroupDao.getInstance().create(fromJson("{'id':'g2','name':'Kitchen'}", Group.class));
        // g3 carries delete_flag so the group grid can be checked for leaving it out.
        GroupDao.getInstance().create(fromJson("{'id':'g3','name':'Closed','delete_flag':true}", Group.class));
        PriorityLevelDao.getInstance().create(fromJson("{'id':'p1','name':'Urgent'}", PriorityLevel.class));
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
    }

    private static Activity open(Intent intent) {
        ActivityController<FilterActivity> controller = Robolectric.buildActivity(FilterActivity.class, intent).setup();
        // Twenty rounds of idling the main looper with 20 ms sleeps between them (about 400 ms in
        // all) let callbacks posted after setup, such as the filled grids, run before the views
        // are read.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return controller.get();
    }

    private static String texts(GridLayout grid) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView item = (TextView) grid.getChildAt(i);
            // An item counts as picked when its text colour equals the transaction_white colour,
            // so this check relies on that colour marking only the picked state.
            boolean picked = item.getCurrentTextColor() == item.getResources().getColor(R.color.transaction_white);
            // Picked items get a leading '*' and items are comma-joined with none after the last;
            // three groups with the third picked give "All,Front desk,*Kitchen".
            texts.append(picked ? "*" : "").append(item.getText()).append(i + 1 < grid.getChildCount() ? "," : "");
        }
        return texts.toString();
    }

    @Test
    public void pickedGroupPriorityAndTypeGoBackToTheDayList() {
        HashMap<Integer, Integer> records = new HashMap<>();
        // groupId g2 should preselect Kitchen, the empty priorityId preselects All, and the
        // records map starts empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("groupId", "g2").putExtra("priorityId", "").putExtra("typeId", 0).putExtra("selRecords", records);
        Activity activity = open(intent);
        GridLayout groups = (GridLayout) activity.findViewById(R.id.gl_group);
        GridLayout priorities = (GridLayout) activity.findViewById(R.id.gl_priority);
        GridLayout types = (GridLayout) activity.findViewById(R.id.gl_type);
        // The current filter is shown picked; deleted groups are left out.
        assertEquals("All,Front desk,*Kitchen", texts(groups));
        assertEquals("*All,Urgent", texts(priorities));

        // Children count from 0 with All first, so child 1 is Front desk (g1) in groups and Urgent
        // (p1) in priorities, and type child 3 gives typeId 3.
        groups.getChildAt(1).performClick();
        priorities.getChildAt(1).performClick();
        types.getChildAt(3).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("g1", result.getStringExtra("groupId"));
        assertEquals("p1", result.getStringExtra("priorityId"));
        assertEquals(3, result.getIntExtra("typeId", -1));
        // The values 1, 1 and 3 are the clicked child positions under keys 0, 1 and 2, in the
        // order group, priority, type.
        assertEquals("{0=1, 1=1, 2=3}", result.getSerializableExtra("selRecords").toString());
    }

    @Test
    public void resetPicksAllAgain() {
        // Started with a non-default filter and no selRecords extra; reset must bring every grid
        // back to All before confirm.
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("groupId", "g1").putExtra("priorityId", "p1").putExtra("typeId", 2));
        activity.findViewById(R.id.tv_reset).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        // After reset the result carries the same values as nothing picked: empty ids and typeId
        // 0.
        assertEquals("", result.getStringExtra("groupId"));
        assertEquals("", result.getStringExtra("priorityId"));
        assertEquals(0, result.getIntExtra("typeId", -1));
    }
}
