/*
 * Drives ExceptionFeedbackFragmentImpl twice with the same feedback for task p1: first with no
 * task set, then after fetching p1 from the server, saving it in DailyTaskDao and setting it on
 * the presenter. The view logs each toast resource id and a success marker into one list in
 * arrival order, so the waits count entries and the last check compares the whole sequence.
 * Finally p1 is read back from the server to confirm the feedback content and the finished state,
 * and the presenter's own task is checked as well.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.ReportsTestSupport;
import com.nd.sdp.transaction.ui.presenter.IRichTextFeedbackPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.taskflow.TaskFlowServer;

import static com.nd.sdp.transaction.ui.ReportsTestSupport.await;
import static org.junit.Assert.assertEquals;

/** A task's rich-text exception feedback (ExceptionFeedbackFragmentImpl): sent with the task's feedback items. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionFeedbackFragmentImplTest {
    private TaskFlowServer mServer;
    /**
     * Shared log of toast ids (as Integer) and the string success, in the order the view hears
     * them.
     */
    private final List<Object> mShown = new ArrayList<>();
    private final IRichTextFeedbackPresenter.IView mView = new IRichTextFeedbackPresenter.IView() {
        @Override
        public void loading(boolean show) {
        }

        @Override
        public void toast(int resId) {
            mShown.add(resId);
        }

        @Override
        public void submitSuccess() {
            mShown.add("success");
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = ReportsTestSupport.start();
        // The local database is opened after the server starts and closed before it stops.
        DbTestSupport.open();
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
        ReportsTestSupport.stop(mServer);
    }

    @Test
    public void theFeedbackGoesWithTheTaskAndFinishesIt() throws Exception {
        ExceptionFeedbackFragmentImpl<IRichTextFeedbackPresenter.IView> presenter =
                new ExceptionFeedbackFragmentImpl<>(RuntimeEnvironment.getApplication(), mView);
        // Without its task there is nothing to send.
        presenter.submit("p1", "Pressure too low", null, null, null);
        // One entry is expected here: the error toast from the first submit.
        await(() -> mShown.size() == 1);
        // The logged id is boxed, so it is compared with the resource id as an Integer.
        assertEquals(R.string.transaction_feedback_feedback_error, mShown.get(0));

        DailyTask task = DbTestSupport.await(TransactionHttpCom.getDailyTask("p1"));
        DailyTaskDao.getInstance().create(task);
        presenter.setDailyTask(task);
        presenter.submit("p1", "Pressure too low", null, null, null);
        // Two more entries, the success toast then submitSuccess, make three with the earlier
        // error.
        await(() -> mShown.size() == 3);
        assertEquals("[" + R.string.transaction_feedback_feedback_error + ", " + R.string.transaction_feedback_feedback_success + ", success]", mShown.toString());
        // Reads p1 again from the server so the checks see what was actually sent, not the local
        // copy.
        DailyTask sent = DbTestSupport.await(TransactionHttpCom.getDailyTask("p1"));
        assertEquals("Pressure too low", sent.getFeedbacks().get(0).getData().getContent());
        assertEquals(DailyTask.STATE_FINISH, sent.getState());
        // The task held by the presenter must also end in STATE_FINISH.
        assertEquals(DailyTask.STATE_FINISH, presenter.getDailyTask().getState());
    }
}
