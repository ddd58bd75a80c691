package com.nd.sdp.transaction.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.SearchLogDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.at;
import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;

/** Searching the custom tasks as one types, with the keyword history. */
@RunWith(RobolectricTestRunner.class)
public class TaskSearchActivityTest {
    private TaskSearchActivity mActivity;

    @Before
    public void setUp() {
        // The database opens before the rows are created and before the activity is built, since
        // the activity may query it as it starts.
        DbTestSupport.open();
        task("c1", "'task_name':'Pump check','customized':true,'state':1");
        task("c2", "'task_name':'Door lock','transaction_desc':'pump room door','customized':true,'state':2");
        task("plain", "'task_name':'Pump clean','customized':false,'state':1");
        task("todo", "'task_name':'Pump oil','customized':true,'state':0");
        mActivity = Robolectric.setupActivity(TaskSearchActivity.class);
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
    }

    /**
     * Builds the task's JSON with single quotes, giving every task the same start and end times.
     * fields must be comma-separated key:value pairs without braces.
     */
    private static void task(String id, String fields) {
        DailyTaskDao.getInstance().create(fromJson("{'id':'" + id + "','start_time':" + at("202503100900") + ",'end_time':" + at("202503101800") + "," + fields + "}", DailyTask.class));
    }

    private void type(String text) {
        ((EditText) mActivity.findViewById(R.id.et_key_word)).setText(text);
        // Wall-clock cap of 10 s, so a search that never ends cannot hang the test.
        long deadline = System.currentTimeMillis() + 10000;
        // Advances the main looper clock by 600 ms so that delayed work posted by the text change
        // can run before loading is checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Idles until the loading view is no longer visible. If the deadline passes, the loop just
        // stops and the following assertions see whatever is shown.
        while (mActivity.findViewById(R.id.ll_loading).getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }

    /**
     * A RecyclerView has no child rows until it is measured and laid out. measure(0, 0) passes
     * UNSPECIFIED specs, and the 480x2000 layout binds the rows that fit. The result is each row's
     * title followed by ';', so c1 and c2 give "Pump check;Door lock;".
     */
    private String results() {
        RecyclerView list = (RecyclerView) mActivity.findViewById(R.id.rv_search_result);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_task_title)).getText()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void findsCustomTasksByNameOrDescriptionAndKeepsThePickedKeyword() {
        type("pump");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.rv_search_result).getVisibility());
        // Only custom tasks that are not waiting to be done, by name or transaction description.
        assertEquals("Pump check;Door lock;", results());

        RecyclerView list = (RecyclerView) mActivity.findViewById(R.id.rv_search_result);
        // Picking the same result twice must store the keyword only once.
        list.getChildAt(0).performClick();
        list.getChildAt(0).performClick();
        assertEquals(1, SearchLogDao.getInstance().queryAll().size());

        // Clearing the keyword replaces the results with the history.
        type("");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_search_history).getVisibility());
        RecyclerView history = (RecyclerView) mActivity.findViewById(R.id.rv_search_history);
        history.measure(0, 0);
        history.layout(0, 0, 480, 2000);
        // The first history row is a TextView holding the keyword itself.
        assertEquals("pump", ((TextView) history.getChildAt(0)).getText().toString());

        // A history entry searches again at once.
        history.getChildAt(0).performClick();
        // Lets the search started by the history click run before typing the same keyword again.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        type("pump");
        assertEquals("Pump check;Door lock;", results());
    }

    @Test
    public void noMatchSaysSoWithTheKeywordAndClearingEmptiesTheHistory() {
        type("boiler");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_no_result).getVisibility());
        // When nothing matches, the message quotes the typed keyword.
        assertEquals("没有找到“boiler”相关任务", ((TextView) mActivity.findViewById(R.id.tv_no_result)).getText().toString());

        type("");
        // The clear button empties the stored keywords, which is checked in SearchLogDao and not
        // on screen.
        mActivity.findViewById(R.id.bt_clean_history).performClick();
        assertEquals(0, SearchLogDao.getInstance().queryAll().size());
    }
}
