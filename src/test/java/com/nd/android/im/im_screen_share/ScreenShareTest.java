/*
 * Drives screen sharing through host events and bound services. setUp makes RxJava's io work run
 * in place, starts the host and registers the binders of both services, so a share reaches them.
 * The device from AdhocService.device() records the turn id, the joined state and each delivered
 * command. Tests start a share with the qrcode_processcontent event or with the callback, idle the
 * main looper, and read the device and the window manager's floating views. tearDown stops a share
 * that is still joined and resets the RxJava hooks.
 */
package com.nd.android.im.im_screen_share;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.yawy.R;
import com.nd.eci.sdk.service.AdhocService;
import com.nd.screen.service.ScreenCastService;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen share through the host: the QR result event starts it, the share device (AdhocService's
 * stand-in) connects it to its peer, and the quit button, logout, the peer or the callback stop it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {
    /**
     * The exact text expected as the last delivered command once a share stops.
     */
    private static final String STOP_CMD = "{\"cmd\":\"disconnect_screen_cast\"}";
    private final AdhocService.Device device = AdhocService.device();
    private Application app;

    @Before
    public void setUp() {
        // The share's teardown runs on the io scheduler; here it runs in place, so that the main
        // looper alone orders every step.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                // Schedulers.immediate runs each task at once on the calling thread.
                return Schedulers.immediate();
            }
        });
        app = RuntimeEnvironment.getApplication();
        AppFactory.instance().start(app);
        // Both binders are registered before any share starts, since binding needs its binder in
        // place.
        bind(AdhocService.class);
        bind(ScreenCastService.class);
    }

    @After
    public void tearDown() {
        // The share manager is one per process: a share left running would skip the next start.
        if (device.isJoined()) {
            ScreenShareManager.getInstance().sendStopCmd();
            shadowOf(getMainLooper()).idle();
        }
        // Removes the io hook so later tests get the usual scheduler.
        RxJavaHooks.reset();
    }

    @Test
    public void qrResultStartsTheShareWithItsAddresses() {
        scan("turn-1");

        assertEquals("turn-1", device.getTurnId());
        assertTrue(device.isJoined());
    }

    @Test
    public void emptyAndLegacyAddressesAreRefused() {
        scan("");
        // An empty address is only logged under the ScreenShare tag, and no share starts.
        assertTrue(ShadowLog.getLogsForTag("ScreenShare").toString().contains("addr is null"));
        assertFalse(device.isJoined());

        // A comma-separated list of ip:port pairs is refused with the low-version toast.
        scan("192.168.1.20:8000,192.168.1.21:8000");
        assertEquals(app.getString(R.string.im_screen_share_turn_pc_low_version), ShadowToast.getTextOfLatestToast());
        assertFalse(device.isJoined());

        // A refusal leaves no share pending, so the next scan starts one.
        scan("turn-2");
        assertTrue(device.isJoined());
    }

    @Test
    public void shareConnectsShowsQuitButtonWhenPeerCastsAndStopsOnPeerDisconnect() throws Exception {
        scan("turn-3");

        List<String> delivered = device.getDelivered();
        // One command so far: the connect message, sent as the share joins.
        assertEquals(1, delivered.size());
        JSONObject connect = new JSONObject(delivered.get(0));
        DisplayMetrics screen = new DisplayMetrics();
        // getRealMetrics gives the full display size, which the message must match.
        windowManager().getDefaultDisplay().getRealMetrics(screen);
        assertEquals("connect_screen_cast", connect.getString("cmd"));
        assertEquals("10001", connect.getString("uid"));
        assertEquals("Tester", connect.getString("nickName"));
        assertEquals(screen.widthPixels, connect.getInt("screenWidth"));
        assertEquals(screen.heightPixels, connect.getInt("screenHeight"));
        assertEquals(Build.MODEL, connect.getString("deviceName"));
        assertTrue(floatingViews().isEmpty());

        device.peerStartsCasting();
        shadowOf(getMainLooper()).idle();
        // The peer's cast adds exactly one floating view, the quit button.
        assertEquals(1, floatingViews().size());

        device.peerDisconnects();
        // A peer disconnect ends the share and removes the floating view.
        shadowOf(getMainLooper()).idle();
        assertFalse(device.isJoined());
        assertTrue(floatingViews().isEmpty());
    }

    @Test
    public void quitButtonAsksThenStopsTheShare() {
        scan("turn-4");
        device.peerStartsCasting();
        shadowOf(getMainLooper()).idle();

        floatingViews().get(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.im_screen_share_sure_quit_screen_share), dialog.getContentView().getText().toString());
        // The click only asks; the share keeps running until the dialog's positive action.
        assertTrue(device.isJoined());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        List<String> delivered = device.getDelivered();
        // Confirming sends the stop command last, then leaves the share and removes the view.
        assertEquals(STOP_CMD, delivered.get(delivered.size() - 1));
        assertFalse(device.isJoined());
        assertTrue(floatingViews().isEmpty());
    }

    @Test
    public void logoutStopsTheShare() {
        scan("turn-5");

        // A logout event with an empty map is enough to stop the share.
        AppFactory.instance().logOutEvent(new MapScriptable());
        shadowOf(getMainLooper()).idle();

        List<String> delivered = device.getDelivered();
        assertEquals(STOP_CMD, delivered.get(delivered.size() - 1));
        assertFalse(device.isJoined());
    }

    @Test
    public void callbackStartsAndStopsTheShare() {
        // The callback's a with a turn id starts a share, and a with no argument stops it, as the
        // checks show.
        ScreenShareCallback callback = new ScreenShareCallback(app);

        callback.a("turn-6");
        shadowOf(getMainLooper()).idle();
        assertEquals("turn-6", device.getTurnId());
        assertTrue(device.isJoined());

        callback.a();
        shadowOf(getMainLooper()).idle();
        assertFalse(device.isJoined());
    }

    private void scan(String addrs) {
        // The addrs text goes to the event exactly as given, so an empty string or a list of
        // addresses exercises the refusals.
        MapScriptable<String, Object> result = new MapScriptable<>();
        result.put("addrs", addrs);
        // The scanner's answer says whether it read a code (the task flow, also listening, reads it).
        result.put("result", true);
        AppFactory.instance().triggerEvent(app, "qrcode_processcontent", result);
        // Idling runs whatever the event posted to the main looper before the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    /** Android binds the service the intent names; Robolectric is told which binder that is. */
    private void bind(Class<? extends Service> type) {
        // setupService creates the service, and its onBind binder is mapped to this intent's
        // component.
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                Robolectric.setupService(type).onBind(intent));
    }

    private WindowManager windowManager() {
        return (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    }

    private List<View> floatingViews() {
        // The shadow lists the views added to the window manager and not yet removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager())).getViews();
    }
}
