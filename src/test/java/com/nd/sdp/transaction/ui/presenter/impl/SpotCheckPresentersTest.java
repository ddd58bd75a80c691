/*
 * Tests SpotCheckFragmentPresenterImpl and TaskSpotCheckFragmentPresenterImpl against a service
 * rule loaded from spotcheck-data.json. Each view stub builds one event string across several
 * callbacks: a bind or append starts it, totalSize and setLoadFinish add to it, and
 * setRefreshingFinish files it into the events list, so one filed event is the whole record of one
 * request. Tests wait on the event count, check the strings, and feed the captured lists into
 * SpotCheckListAdapter and TaskSpotCheckListAdapter to read row texts.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.TaskFlowServiceRule;
import com.nd.sdp.transaction.sdk.bean.SpotCheckInfo;
import com.nd.sdp.transaction.sdk.bean.SpotCheckItem;
import com.nd.sdp.transaction.sdk.bean.SpotRule;
import com.nd.sdp.transaction.ui.fragment.adapter.SpotCheckListAdapter;
import com.nd.sdp.transaction.ui.fragment.adapter.TaskSpotCheckListAdapter;
import com.nd.sdp.transaction.ui.presenter.ISpotCheckFragmentPresenter;
import com.nd.sdp.transaction.ui.presenter.ITaskSpotCheckFragmentPresenter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Spot checks of a period (a page at a time or a random sample), their rules, and the history of checks. */
@RunWith(RobolectricTestRunner.class)
public class SpotCheckPresentersTest {
    /**
     * Rule built from spotcheck-data.json, which answers every spot check call here.
     */
    @Rule
    public final TaskFlowServiceRule mServer = new TaskFlowServiceRule("src/test/resources/server/taskflow/spotcheck-data.json");
    /**
     * The view is created before the presenter that takes it, as field initializers run in order.
     */
    private final SpotView mView = new SpotView();
    private final SpotCheckFragmentPresenterImpl mPresenter = new SpotCheckFragmentPresenterImpl(mView);
    /**
     * The period covers all of 20250310, from 00:00 to 23:59.
     */
    private final long mFrom = at("202503100000");
    private final long mTo = at("202503102359");

    @After
    public void tearDown() {
        mPresenter.onDestroy();
    }

    /**
     * Idles the main looper and yields the thread each pass for up to 10 seconds, then asserts the
     * exact count, so a missing or extra event fails here.
     */
    private static void await(List<?> events, int count) {
        long deadline = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals(count, events.size());
    }

    private static String ids(List<SpotCheckInfo> infos) {
        List<String> ids = new ArrayList<>();
        for (SpotCheckInfo info : infos) {
            ids.add(info.getId());
        }
        return ids.toString();
    }

    @Test
    public void periodTasksComePageByPageWithTheTotalAndARandomSampleIsNumbered() {
        // Finished tasks of the checked group that ended in the period, newest first, one a page.
        mPresenter.getSpotCheckTask(false, 1, 0, mFrom, mTo, "");
        // With one task a page, page 0 gives s2 with total 2 and no end; page 1 gives s1 and end,
        // since two tasks fill two pages.
        await(mView.events, 1);
        assertEquals("bind [s2] total 2", mView.events.get(0));
        mPresenter.getSpotCheckTask(false, 1, 1, mFrom, mTo, "");
        await(mView.events, 2);
        assertEquals("append [s1] total 2 end", mView.events.get(1));

        // A group the user does not check has nothing to offer.
        mPresenter.getSpotCheckTask(false, 10, 0, mFrom, mTo, "g2");
        await(mView.events, 3);
        assertEquals("bind [] total 0 end", mView.events.get(2));

        // Set before the random requests; its effect shows on the empty sample below, which
        // produces exactly one toast.
        mPresenter.setNeedToast(true);
        // A random sample of up to 5, whose result must already carry the end marker.
        mPresenter.getSpotCheckTask(true, 5, 0, mFrom, mTo, "");
        await(mView.events, 4);
        assertTrue(mView.events.get(3).endsWith("end"));
        SpotCheckListAdapter adapter = new SpotCheckListAdapter(mPresenter);
        // The adapter is filled with the last bound list, two tasks from the sample.
        adapter.setCheckInfos(mView.last, true);
        assertEquals(2, adapter.getCount());
        TextView title = (TextView) adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.tv_task_title);
        // Row 1 starts with "2. ", so numbering is one-based by position.
        assertTrue(title.getText().toString().startsWith("2. "));

        // An empty random sample is told, when asked for.
        mPresenter.getSpotCheckTask(true, 5, 0, at("202401010000"), at("202401020000"), "");
        await(mView.events, 5);
        // The toasts themselves are the assertion message so a failure shows what was said.
        assertEquals(mView.toasts.toString(), 1, mView.toasts.size());
    }

    @Test
    public void rulesArriveForTheViewToShow() {
        // Two rules are expected in one getReason call, the first named Finished tasks only.
        mPresenter.getSpotCheckReason(true);
        await(mView.rules, 1);
        assertEquals(2, mView.rules.get(0).size());
        assertEquals("Finished tasks only", mView.rules.get(0).get(0).getName());
    }

    @Test
    public void historyListsTheChecksOfAGroupOrMemberInAPeriodNewestFirst() {
        HistoryView view = new HistoryView();
        TaskSpotCheckFragmentPresenterImpl presenter = new TaskSpotCheckFragmentPresenterImpl(view);
        List<String> g1 = Collections.singletonList("g1");
        // Over two days g1 has two checks, c2 before c1, on one page marked end.
        presenter.getSelectiveCheckRecords(g1, 0, 0, at("202503100000"), at("202503112359"));
        await(view.events, 1);
        assertEquals("bind [c2, c1] end", view.events.get(0));
        // Rows show the check's result: 0 passed, 1 failed.
        TaskSpotCheckListAdapter adapter = new TaskSpotCheckListAdapter();
        adapter.setTaskList(view.last);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("不合格", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_task_state)).getText().toString());
        assertEquals("合格", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_task_state)).getText().toString());

        // Narrowing the period to 20250310 alone leaves only c1.
        presenter.getSelectiveCheckRecords(g1, 0, 0, at("202503100000"), at("202503102359"));
        await(view.events, 2);
        assertEquals("bind [c1] end", view.events.get(1));

        // With 30003 as the second argument nothing matches in the same period, yet the empty page
        // is still marked end.
        presenter.getSelectiveCheckRecords(g1, 30003, 0, at("202503100000"), at("202503112359"));
        await(view.events, 3);
        assertEquals("bind [] end", view.events.get(2));
        // This presenter is local to the test, so it is destroyed here rather than in tearDown.
        presenter.onDestroy();
    }

    /**
     * Relies on call order: bind or append first, totalSize and setLoadFinish next,
     * setRefreshingFinish last; anything reported after the filing is lost.
     */
    static class SpotView implements ISpotCheckFragmentPresenter.IView {
        final List<String> events = new ArrayList<>();
        final List<String> toasts = new ArrayList<>();
        final List<List<SpotRule>> rules = new ArrayList<>();
        List<SpotCheckInfo> last;
        /**
         * The record being built, kept until setRefreshingFinish files it.
         */
        private String pending;

        @Override
        public void loading(boolean isShow) {
        }

        @Override
        public void bindListData(List<SpotCheckInfo> infos) {
            // Kept so a test can hand the bound list to an adapter.
            last = infos;
            pending = "bind " + ids(infos);
        }

        @Override
        public void appendListData(List<SpotCheckInfo> infos) {
            pending = "append " + ids(infos);
        }

        @Override
        public void totalSize(int totalSize) {
            // Appends to the text from bind or append, so it has effect only after one of them.
            pending += " total " + totalSize;
        }

        @Override
        public void setRefreshingFinish() {
            // Filing happens here, so a second filing without a new bind repeats the old text.
            events.add(pending);
        }

        @Override
        public void setLoadFinish() {
            pending += " end";
        }

        @Override
        public void toast(String msg) {
            toasts.add(msg);
        }

        @Override
        public void getReason(List<SpotRule> spotRules) {
            rules.add(spotRules);
        }
    }

    static class HistoryView implements ITaskSpotCheckFragmentPresenter.IView {
        final List<String> events = new ArrayList<>();
        List<SpotCheckItem> last;
        private String pending;

        @Override
        public void loading(boolean isShow) {
        }

        @Override
        public void bindListData(List<SpotCheckItem> items) {
            // Kept for the adapter check; appendListData records nothing in this stub.
            last = items;
            List<String> ids = new ArrayList<>();
            for (SpotCheckItem item : items) {
                ids.add(item.getId());
            }
            pending = "bind " + ids;
        }

        @Override
        public void appendListData(List<SpotCheckItem> items) {
        }

        @Override
        public void setRefreshingFinish() {
            // Files the record built by bindListData and setLoadFinish, as in SpotView.
            events.add(pending);
        }

        @Override
        public void setLoadFinish() {
            pending += " end";
        }

        @Override
        public void toast(String msg) {
        }
    }
}
