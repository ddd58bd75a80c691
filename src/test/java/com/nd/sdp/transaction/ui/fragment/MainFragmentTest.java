/*
 * Exercises the day task list end to end. Each test writes a JSON data file for the task-flow
 * server, starts the server, opens the local database and stores local tasks for today and another
 * day. It then launches HomeActivity or MainActivity from the intent their start method fires.
 * Helpers read the adapter's rows as id:header pairs, touch rows or calendar cells with motion
 * events, pick items from MaterialDialog lists and poll until background loads land. Every opened
 * controller is torn down afterwards.
 */
package com.nd.sdp.transaction.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskVersionTime;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.ui.activity.FilterActivity;
import com.nd.sdp.transaction.ui.activity.HomeActivity;
import com.nd.sdp.transaction.ui.activity.MainActivity;
import com.nd.sdp.transaction.ui.activity.TransactionDetailActivity;
import com.nd.sdp.transaction.ui.calendar.month.MonthCalendarView;
import com.nd.sdp.transaction.ui.calendar.utils.CalendarUtils;
import com.nd.sdp.transaction.ui.fragment.adapter.DailyTaskRecyclerAdapter;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import server.taskflow.TaskFlowServer;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day list as the task flow's pages show it: HomeActivity and MainActivity started as the
 * component's goPage starts them (the component is not in the build yet), over the task-flow
 * service stand-in and the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * Controllers of every opened screen, kept for tearDown. The field is static because the
     * static open helper fills it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    private TaskFlowServer mServer;

    @Before
    public void setUp() throws Exception {
        // The service's copies of today's tasks: pinning answers with the service's copy, which
        // then replaces the local one.
        Calendar today = Calendar.getInstance();
        // Shared time fields for the server's tasks, 00:01 to 23:58 today; the string also closes
        // each task object.
        String day = ",'start_time':" + at(today, 0, 1) + ",'end_time':" + at(today, 23, 58) + "}";
        // The server reads its data from this temporary file, which is named through a system
        // property.
        File data = File.createTempFile("main-data", ".json");
        data.deleteOnExit();
        // Single quotes are swapped for double quotes to make valid JSON. The server holds
        // unclaimed u1 (state -1, no executor) and its own copies of w1 and w2, with w2 pinned.
        Files.write(data.toPath(), ("{'groups':[{'id':'g1','version':1,'name':'Front desk','performer':[{'user_id':'10001'}]}],"
                + "'tasks':[{'id':'u1','version':1,'task_name':'u1','state':-1,'group_id':'g1'" + day
                + ",{'id':'w1','version':2,'task_name':'w1','executor_id':'10001','state':0,'group_id':'g1','address_id':'addr-1'" + day
                + ",{'id':'w2','version':3,'task_name':'w2','executor_id':'10001','state':0,'group_id':'g2','is_top':1" + day
                + "]}").replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // The property must be set before start so the server loads this file.
        System.setProperty(TaskFlowServer.DATA_PROPERTY, data.getPath());
        mServer = TaskFlowServer.start();
        DbTestSupport.open();
        // What the component does at afterInit: the service settings give the base URLs.
        TransationConfig.INSTANCE.setConfigBean(AppFactory.instance().getConfigManager()
                .getServiceBean("com.nd.sdp.component.transaction-flow"));
        // Local tasks: w1 and w2 to do (state 0), f1 finished (state 1) with workload 2.5, and o1
        // on another day of this month.
        task("w1", today, 0, "'group_id':'g1','address_id':'addr-1'");
        task("w2", today, 0, "'group_id':'g2','is_top':1");
        task("f1", today, 1, "'group_id':'g1','workload':2.5");
        Calendar other = Calendar.getInstance();
        // Day 1 of this month, or day 2 when today is the 1st, so o1 never falls on today.
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        task("o1", other, 0, "");
    }

    @After
    public void tearDown() {
        // Every opened screen is paused, stopped and destroyed, and the list is cleared so the
        // next test starts empty.
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
        // The list's day window is process-wide state that later sync pulls would use.
        TaskVersionTime.getInstance().setStartTime(0);
        TaskVersionTime.getInstance().setEndTime(0);
        TaskVersionTime.getInstance().setDataChange(false);
        DbTestSupport.close();
        // The server is stopped and its property cleared, so the next setUp starts a server on its
        // own file.
        mServer.stop();
        System.clearProperty(TaskFlowServer.DATA_PROPERTY);
    }

    /**
     * Returns the time in milliseconds at that hour and minute of the given day, working on a
     * clone so the caller's Calendar is unchanged.
     */
    private static long at(Calendar day, int hour, int minute) {
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTimeInMillis();
    }

    /**
     * Stores a local task for executor 10001 spanning 00:01 to 23:58 of the day. An empty extra
     * adds no fields, which o1 relies on.
     */
    private static void task(String id, Calendar day, int state, String extra) {
        DailyTaskDao.getInstance().create(fromJson("{'id':'" + id + "','task_name':'" + id + "','executor_id':'10001','state':"
                + state + ",'start_time':" + at(day, 0, 1) + ",'end_time':" + at(day, 23, 58)
                + (extra.isEmpty() ? "" : "," + extra) + "}", DailyTask.class));
    }

    /**
     * 40 idle passes with 10 ms sleeps, about 0.4 s for background work to post its results.
     */
    private static void idle() {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(10);
        }
    }

    /** Starts the screen from the intent its start() fires, as the host would. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if start() aimed at a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        T activity = controller.get();
        idle();
        return activity;
    }

    private static HomeActivity openHome() {
        // start only asks the application to open the screen; the fired intent is taken back here
        // and launched.
        HomeActivity.start(RuntimeEnvironment.getApplication());
        HomeActivity home = open(HomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Every test that starts from home first waits for today's four rows, so later steps act
        // on a loaded list.
        assertRows("[u1:0, w2:1, w1:1, f1:2]", home);
        return home;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.task_recyclerview);
    }

    /**
     * Joins each row's task id with its header id, for example "w2:1". Before the adapter is set,
     * the result is "not loaded", which never matches an expected list.
     */
    private static String rows(Activity activity) {
        DailyTaskRecyclerAdapter adapter = (DailyTaskRecyclerAdapter) list(activity).getAdapter();
        if (adapter == null) {
            return "not loaded";
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getItem(i).getId() + ":" + adapter.getHeaderId(i));
        }
        return rows.toString();
    }

    /** The list's rows, once the list has loaded them (loads run off the main thread). */
    private static void assertRows(final String expected, final Activity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(rows(activity));
            }
        });
        // The wait returns silently on timeout, so this assert reports the last rows seen.
        assertEquals(expected, rows(activity));
    }

    /**
     * Polls the condition between idle rounds for up to 5 seconds. An exception from the condition
     * becomes an AssertionError, so callers need no throws clause.
     */
    private static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call() && System.currentTimeMillis() < deadline) {
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the local row's pin flag equals top (1 pinned, 0 not), then asserts it.
     */
    private static void assertPinned(final String id, final int top) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DailyTaskDao.getInstance().queryForId(id).getIsTop() == top;
            }
        });
        assertEquals(top, DailyTaskDao.getInstance().queryForId(id).getIsTop());
    }

    @Test
    public void homeShowsTodaysTasksAsUnclaimedToDoAndFinishedWithTheWorkload() {
        // Unclaimed from the service (0), to do with the pinned one first (1), finished (2).
        HomeActivity home = openHome();
        View title = home.findViewById(R.id.title_view);
        // 2.5 is f1's workload; f1 is the only seeded task that has one.
        assertEquals("Workload: 2.5", ((TextView) title.findViewById(R.id.tv_workload)).getText().toString());
    }

    /** Taps (or holds) a point of a view, the time running on for a hold. */
    private static void touch(View view, float x, float y, boolean hold) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // Advancing the looper one second between down and up lets the long-press timer fire.
            ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The up event's time is read after that idle, so for a hold it comes about a second after
        // the down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Finds the laid-out child whose adapter position holds the task and touches its centre
     * through the list, so the list's own touch handling sees the event. It fails if no laid-out
     * row shows the task.
     */
    private static void touchRow(Activity activity, String id, boolean hold) {
        RecyclerView list = list(activity);
        DailyTaskRecyclerAdapter adapter = (DailyTaskRecyclerAdapter) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (id.equals(adapter.getItem(list.getChildAdapterPosition(row)).getId())) {
                touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, hold);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Picks the dialog's list item of the given text. */
    private static void pickDialogItem(String text) {
        // Idles first so the dialog opened by the previous step exists. Items are matched when
        // their collected texts contain the given text.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = ((MaterialDialog) dialog).getRecyclerView();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (textsOf(item).contains(text)) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in the dialog");
    }

    /**
     * Collects the text of a view and all its descendants depth first, putting a space after each
     * child; a TextView returns only its own text.
     */
    private static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(textsOf(group.getChildAt(i))).append(' ');
            }
        }
        return texts.toString();
    }

    @Test
    public void pickingAnotherDayInTheCalendarShowsThatDaysTasks() {
        HomeActivity home = openHome();
        // The calendar menu item shows the month calendar above the list.
        shadowOf(home).clickMenuItem(R.id.menu_calendar);
        idle();
        MonthCalendarView calendar = (MonthCalendarView) home.findViewById(R.id.mcv_calendar);
        assertEquals(View.VISIBLE, calendar.getVisibility());

        Calendar other = Calendar.getInstance();
        int day = other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        View month = calendar.getMonthView(calendar.getCurrentItem());
        // The same cell arithmetic as the calendar test, aimed at o1's day: day 1, or day 2 when
        // today is the 1st.
        int cell = CalendarUtils.getFirstDayWeekOffset(other.get(Calendar.YEAR), other.get(Calendar.MONTH)) + day - 1;
        int row = home.getResources().getDimensionPixelSize(R.dimen.transaction_week_calendar_height);
        touch(month, (cell % 7) * (month.getWidth() / 7) + month.getWidth() / 14f, (cell / 7) * row + row / 2f, false);

        // The expected rows are u1 under header 0 and o1 under header 1; w1, w2 and f1 of today
        // are not listed.
        assertRows("[u1:0, o1:1]", home);
    }

    @Test
    public void tappingATaskOpensItsDetail() {
        HomeActivity home = openHome();
        touchRow(home, "w1", false);

        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TransactionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the tapped task as a parcelable under EXTRA_DAILY_TASK.
        assertEquals("w1", ((DailyTask) detail.getParcelableExtra(TransactionDetailActivity.EXTRA_DAILY_TASK)).getId());
    }

    @Test
    public void holdingATaskPinsItAndHoldingItAgainUnpinsIt() {
        HomeActivity home = openHome();
        // Holding w1 brings up a dialog of actions, from which the pin item is picked.
        touchRow(home, "w1", true);
        pickDialogItem(home.getString(R.string.transaction_set_top));
        assertPinned("w1", 1);
        // The list reorders after the pin; holding a row before that would hold the task that
        // moves into its place.
        assertRows("[u1:0, w1:1, w2:1, f1:2]", home);

        // w2 was pinned in setUp, so the unpin item is picked for it.
        touchRow(home, "w2", true);
        pickDialogItem(home.getString(R.string.transaction_cancel_top));
        assertPinned("w2", 0);
        // After unpinning, w2 stays behind w1, and the rows keep the same order.
        assertRows("[u1:0, w1:1, w2:1, f1:2]", home);
    }

    @Test
    public void filterByStateAndByGroupThroughTheFilterScreenOrItsBroadcast() {
        HomeActivity home = openHome();
        home.findViewById(R.id.tv_state_filter).performClick();
        // Filtering by the to-do state leaves only the to-do header, with w2 and w1.
        pickDialogItem(home.getString(R.string.transaction_wait_do));
        assertRows("[w2:1, w1:1]", home);

        home.findViewById(R.id.tv_other_filter).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The filter screen is opened for a result with the fragment's request code, so its answer
        // comes back to the fragment.
        assertEquals(MainFragment.FILTER_REQUEST_CODE, asked.requestCode);
        HashMap<Integer, Integer> records = new HashMap<>();
        // An OK result naming group g1 keeps only w1; the other filter extras are given empty
        // values.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("groupId", "g1")
                .putExtra("priorityId", "").putExtra("typeId", 0).putExtra("selRecords", records));
        idle();
        assertRows("[w1:1]", home);

        // The same extras sent as a FILTER_CHANGED broadcast replace the filter, and g2 leaves
        // only w2.
        home.sendBroadcast(new Intent("android.intent.action.FILTER_CHANGED").putExtra("groupId", "g2")
                .putExtra("priorityId", "").putExtra("typeId", 0).putExtra("selRecords", records));
        idle();
        assertRows("[w2:1]", home);
    }

    @Test
    public void theEquipmentPageShowsTheAddresssTasksToDo() {
        // The equipment page for address addr-1 in group g1 lists only w1, the one task with that
        // address.
        MainActivity.start(RuntimeEnvironment.getApplication(), "addr-1", "g1");
        MainActivity page = open(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertRows("[w1:1]", page);
        Calendar today = Calendar.getInstance();
        // The title shows today as year, month and day joined by dashes, with a one-based month
        // and zero-padded month and day.
        assertEquals(String.format(java.util.Locale.US, "%d-%02d-%02d", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
                ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aMainMenuScanOfAnEquipmentCodeOpensItsPage() {
        HomeActivity home = openHome();
        // What the component posts for a scan result whose identification is the main menu's.
        EventBus.postEvent("event_bus_main_menu_qrcode",
                TransationConfig.INSTANCE.getMainQrcodeAddressBaseUrl() + "addr-1");
        idle();

        // The scanned code is the main QR base URL followed by the address id, and home opens the
        // equipment page with that id in task_address_id.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("addr-1", page.getStringExtra("task_address_id"));
    }

    @Test
    public void theHomeMenuOpensEachTaskFlowScreenTheTraceWithTheTrackingPermission() {
        // An empty permission list hides the trace item when the menu is built.
        Permission.setPermissionList(new ArrayList<String>());
        HomeActivity home = openHome();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.menu_trace).isVisible());
        // The sync brings the permission after the menu is made.
        Permission.setPermissionList(new ArrayList<>(Collections.singletonList(Permission.TASK_MANAGE_TASK_TRACKING)));
        // Posting the permission event makes home update its menu, after which every item must be
        // visible.
        EventBus.postEvent(Constants.EVENT_PERMISSION_INFO_CHANGED);
        idle();
        menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();

        List<String> opened = new ArrayList<>();
        // Selects every item in menu order and records the started screen's simple class name,
        // plus the audit extra when present; items that start nothing are left out.
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.getItem(i).isVisible());
            home.onOptionsItemSelected(menu.getItem(i));
            Intent screen = shadowOf(home).getNextStartedActivity();
            if (screen != null) {
                String name = screen.getComponent().getClassName();
                opened.add(menu.getItem(i).getTitle() + ": " + name.substring(name.lastIndexOf('.') + 1)
                        + (screen.hasExtra("audit") ? " " + screen.getBooleanExtra("audit", false) : ""));
            }
        }
        // Eight screens in menu order. The complain item and the complain audit item open the same
        // screen, with audit false and true.
        assertEquals(Arrays.asList(
                home.getString(R.string.transaction_add_task_title) + ": AddTaskActivity",
                home.getString(R.string.transaction_search_hint) + ": TaskSearchActivity",
                home.getString(R.string.transaction_help_title) + ": TaskHelpActivity",
                home.getString(R.string.transaction_trace_title) + ": TaskTraceActivity",
                home.getString(R.string.transaction_spot_check_title) + ": SpotCheckActivity",
                home.getString(R.string.transaction_spot_check_history_title) + ": TaskSpotCheckHistoryActivity",
                home.getString(R.string.transaction_complain_title) + ": ComplainActivity false",
                home.getString(R.string.transaction_complain_audit_title) + ": ComplainActivity true"), opened);
    }
}
