package com.nd.erp.todo.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuInflater;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.erp.recyclerview.swipe.SwipeItemLayout;
import com.nd.erp.server.TodoServer;
import com.nd.erp.todo.adapter.TodoTasksAdapter;
import com.nd.erp.todo.view.activity.TodoHomeActivity;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.nd.erp.todo.TodoTestSupport.layout;
import static com.nd.erp.todo.TodoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The to-do component's page opens the task list, filled from the ERP to-do service. */
@RunWith(RobolectricTestRunner.class)
public class MyTasksFragmentTest {
    /**
     * A new server is started before each test and stopped after it, so any data a test changes
     * does not carry into the next test.
     */
    private TodoServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = com.nd.erp.todo.TodoTestSupport.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * goPage only records an activity start on the application. The page address alone therefore
     * decides the extras that the built activity sees.
     */
    private TodoHomeActivity open(String page) {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().goPage(app, page);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TodoHomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TodoHomeActivity.class, intent).setup().get();
    }

    /**
     * Reads the title from the adapter's model rather than from a row view, so it works even for
     * positions that have not been laid out.
     */
    private static String titleAt(RecyclerView list, int position) {
        return ((TodoTasksAdapter) list.getAdapter()).getItem(position).getXmName();
    }

    @Test
    public void myUncompletedTasksWithBadgeThenCompletedPagedWithLoadMore() throws Exception {
        final TodoHomeActivity activity = open("cmp://com.nd.erp.todo/todo_main");
        final RecyclerView tasks = (RecyclerView) activity.findViewById(R.id.rv_tasks);
        // Loading is asynchronous, so the test waits for the first rows before it checks the exact
        // count.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tasks.getAdapter().getItemCount() > 0;
            }
        });
        // states 1 and 4 of mine, by end time; the one marked 99 is left out
        assertEquals(3, tasks.getAdapter().getItemCount());
        // Earliest end time comes first, so this title is at the top and "确认需求" is last of the
        // three.
        assertEquals("整理周报", titleAt(tasks, 0));
        assertEquals("确认需求", titleAt(tasks, 2));
        // The badge counts the uncompleted tasks, which matches the three rows listed.
        TextView badge = (TextView) activity.findViewById(R.id.tv_uncompleted_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty_tips).getVisibility());

        // The completed tab loads in pages. Waiting for exactly 10 of the 12 completed tasks shows
        // that the first page holds 10.
        activity.findViewById(R.id.tv_completed).performClick();
        final RecyclerView done = (RecyclerView) activity.findViewById(R.id.rv_comp_task);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.getAdapter().getItemCount() == 10;
            }
        });
        // Newest is first: "已完成任务12" is at position 0 and "已完成任务1" ends up at position 11.
        assertEquals("已完成任务12", titleAt(done, 0));
        // A layout pass gives the list measured rows. Without it, scrollBy cannot reach the end,
        // and the load-more for page 2 never triggers.
        layout(activity.getWindow().getDecorView());
        done.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.getAdapter().getItemCount() == 12;
            }
        });
        assertEquals("已完成任务1", titleAt(done, 11));

        // back on the completed tab, paging starts again from page 1
        final AtomicBoolean reloaded = new AtomicBoolean();
        // The observer is on the uncompleted list's adapter. Waiting for its onChanged makes sure
        // the uncompleted tab has reloaded before the completed tab is picked again.
        tasks.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded.set(true);
            }
        });
        activity.findViewById(R.id.tv_uncompleted).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reloaded.get();
            }
        });
        // The count drops back to 10, so paging has restarted. The next scroll must fetch page 2
        // again to reach 12.
        activity.findViewById(R.id.tv_completed).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.getAdapter().getItemCount() == 10;
            }
        });
        layout(activity.getWindow().getDecorView());
        done.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.getAdapter().getItemCount() == 12;
            }
        });
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        // The server holds no uncompleted tasks for this user, so both the empty tip and a badge
        // of "0" are expected.
        final TodoHomeActivity activity = open("cmp://com.nd.erp.todo/todo_main?userCode=10002");
        final TextView tips = (TextView) activity.findViewById(R.id.tv_empty_tips);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tips.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(activity.getString(R.string.erp_todo_p_empty_task), tips.getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_uncompleted_count)).getText().toString());
    }

    @Test
    public void aSubordinatesTasksCannotBeSwiped() throws Exception {
        // With this user, the list holds two tasks, and rows of tasks that are not the viewer's
        // own must not swipe.
        TodoHomeActivity activity = open("cmp://com.nd.erp.todo/todo_main?userCode=10003");
        final RecyclerView tasks = (RecyclerView) activity.findViewById(R.id.rv_tasks);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tasks.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("测试用例", titleAt(tasks, 0));
        // Without a layout pass, the RecyclerView has no child rows and getChildAt(0) would be
        // null.
        layout(activity.getWindow().getDecorView());
        assertTrue(tasks.getChildCount() > 0);
        assertFalse(((SwipeItemLayout) tasks.getChildAt(0)).isSwipeEnable());
    }

    /**
     * Waits for an exact count rather than a non-zero one, so a list still partly filled does not
     * pass.
     */
    private RecyclerView loadedTasks(TodoHomeActivity activity, final int count) throws Exception {
        final RecyclerView tasks = (RecyclerView) activity.findViewById(R.id.rv_tasks);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tasks.getAdapter().getItemCount() == count;
            }
        });
        return tasks;
    }

    /**
     * Robolectric's shadow application tracks the last popup shown. The search box and the filter
     * choosers are all read from it.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void searchFindsMyTasksByName() throws Exception {
        TodoHomeActivity activity = open("cmp://com.nd.erp.todo/todo_main");
        final RecyclerView tasks = loadedTasks(activity, 3);
        activity.findViewById(R.id.iv_search).performClick();
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.txv_mytodoSearch)).setText("联调");
        popup.findViewById(R.id.btn_todo_search).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tasks.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("接口联调", titleAt(tasks, 0));
    }

    /**
     * Builds the filter menu off-screen from its resource and calls the fragment's handler
     * directly, with the decor view as the anchor. This avoids driving the real options menu.
     */
    private void filterBy(TodoHomeActivity activity, int menuId) {
        MenuBuilder menu = new MenuBuilder(activity);
        new MenuInflater(activity).inflate(R.menu.erp_todo_menu_mytasks, menu);
        MyTasksFragment fragment = (MyTasksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        fragment.onFilterItemSelected(menu.findItem(menuId), activity.getWindow().getDecorView());
    }

    /**
     * The popup content is laid out first so its list has child views. The position is a child
     * index, so it can only reach rows that are shown.
     */
    private static void pickRow(int position) {
        View content = latestPopup().getContentView();
        layout(content);
        RecyclerView list = (RecyclerView) content.findViewById(R.id.rv_list);
        list.getChildAt(position).performClick();
    }

    @Test
    public void filterByProjectPlacerAndTimeThenClear() throws Exception {
        TodoHomeActivity activity = open("cmp://com.nd.erp.todo/todo_main");
        RecyclerView tasks = loadedTasks(activity, 3);

        filterBy(activity, R.id.menu_filter_project);
        pickRow(0); // 办公平台
        // Two of the three tasks belong to the chosen project.
        assertEquals(2, tasks.getAdapter().getItemCount());
        assertEquals("确认需求", titleAt(tasks, 1));

        filterBy(activity, R.id.menu_filter_placer);
        pickRow(1); // 王芳
        // One task remains after choosing this placer.
        assertEquals(1, tasks.getAdapter().getItemCount());
        assertEquals("接口联调", titleAt(tasks, 0));

        filterBy(activity, R.id.menu_filter_complete_time);
        View time = latestPopup().getContentView();
        ((TextView) time.findViewById(R.id.tv_begin)).setText("2026-12-20");
        time.findViewById(R.id.btn_completed).performClick();
        // With only a begin date set, the confirm button is refused. Idling the main looper lets
        // the refusal toast be recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.erp_todo_task_list_filter_time_require), ShadowToast.getTextOfLatestToast());
        ((TextView) time.findViewById(R.id.tv_end)).setText("2026-12-24");
        time.findViewById(R.id.btn_completed).performClick();
        // This result is not among the rows left by the placer choice, so the time filter is not
        // applied on top of that choice.
        assertEquals(1, tasks.getAdapter().getItemCount());
        assertEquals("整理周报", titleAt(tasks, 0));

        filterBy(activity, R.id.menu_filter_place_cancel);
        // Clearing the filters brings back all three tasks.
        assertEquals(3, tasks.getAdapter().getItemCount());
    }

    @Test
    public void aRowsSwipeMenuStartsAnActionAndItsSuccessReloadsTheList() throws Exception {
        TodoHomeActivity activity = open("cmp://com.nd.erp.todo/todo_main");
        RecyclerView tasks = loadedTasks(activity, 3);
        layout(activity.getWindow().getDecorView());
        // The viewer's own task row can be swiped, unlike the subordinate's rows in the test
        // above.
        SwipeItemLayout row = (SwipeItemLayout) tasks.getChildAt(0);
        assertTrue(row.isSwipeEnable());
        row.findViewById(R.id.tv_menu_feedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.nd.erp.todo.view.activity.TodoFeedbackActivity", feedback.getComponent().getClassName());

        final AtomicBoolean reloaded = new AtomicBoolean();
        // The observer is registered before the result arrives, so the reload that RESULT_OK
        // triggers cannot be missed.
        tasks.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded.set(true);
            }
        });
        shadowOf(activity).receiveResult(feedback, android.app.Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reloaded.get();
            }
        });
    }

    @Test
    public void pullToRefreshShowsTheServicesChanges() throws Exception {
        TodoHomeActivity activity = open("cmp://com.nd.erp.todo/todo_main");
        loadedTasks(activity, 3);
        // Changing the task's state on the server does not touch the shown list. The list only
        // changes after the refresh below, which is called directly as a pull would call it.
        mServer.order("T3").addProperty("lState", 8); // finished elsewhere
        MyTasksFragment fragment = (MyTasksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        fragment.onRefresh();
        loadedTasks(activity, 2);
        // The badge follows the reloaded list, going from 3 to 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_uncompleted_count)).getText().toString());
    }
}
