package com.nd.app.factory.yawy;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.baidu.aip.speech.SpeechWebService;
import com.nd.erp.server.TodoServer;

import nd.erp.server.WorkLogServer;
import server.content.ContentServer;
import server.taskflow.TaskFlowServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the host stand-in with the app's components under Robolectric, opens the page
 * given by -Dpage (a cmp:// address) from a screen of the host, prints the texts the screen shows
 * and saves it, at the size it was laid out with, as target/start.png.
 * Run: mvn -q test -Dtest=AppStart -Dpage=cmp://...
 * The loopback services that the pages' jobs reach run meanwhile: the task-flow service (data file
 * -Dtransaction.service.data, default: its sample) and the content service always; the to-do
 * service, the work-log service and the speech web service when their data file is given
 * (-Derp.todo.data, -Derp.worklog.data, -Dtts.service.data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final String DEFAULT_PAGE = "cmp://com.nd.sdp.component.transaction-flow/transaction_main_page";
    /** How to stop each service that runs. */
    private final List<Runnable> mStops = new ArrayList<>();

    @Before
    public void startServicesAndHost() throws Exception {
        // The task flow reads its service's address as the host starts it.
        mStops.add(TaskFlowServer.start()::stop);
        mStops.add(ContentServer.start()::stop);
        if (System.getProperty("erp.todo.data") != null) {
            mStops.add(TodoServer.start(new File(System.getProperty("erp.todo.data")))::stop);
        }
        if (System.getProperty(SpeechWebService.DATA_FILE_PROPERTY) != null) {
            SpeechWebService speech = SpeechWebService.start();
            System.setProperty("tts.service.port", String.valueOf(speech.getPort()));
            mStops.add(speech::stop);
        }
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        if (System.getProperty("erp.worklog.data") != null) {
            mStops.add(WorkLogServer.startFromSettings()::stop);
        }
    }

    @After
    public void stopServices() {
        for (Runnable stop : mStops) {
            stop.run();
        }
    }

    @Test
    public void open() throws Exception {
        String page = System.getProperty("page", DEFAULT_PAGE);
        Application app = RuntimeEnvironment.getApplication();
        String id = new PageUri(page).getComponentId();
        System.out.println("Opening " + page);
        if (AppFactory.instance().getComponent(id) == null) {
            String declared = AppFactory.instance().getDeclaredClass(id);
            System.out.println(declared == null ? "No component " + id + " is declared in this app."
                    : "Component " + id + " (" + declared + ") is not in this build yet.");
            return;
        }
        // The user allows the permissions the app asks for.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The host opens a page from one of its screens; a page may read from a service first.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppFactory.instance().goPage(host, page);
        Intent intent = null;
        for (int i = 0; i < 50 && (intent = shadowOf(host).getNextStartedActivity()) == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (intent == null) {
            System.out.println("The page opened no screen. Pages outside this app: " + AppFactory.instance().getExternalPages());
            return;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The system's part: services the screen started run, and a receiver of the network's
        // state hears it as it registers (a sticky broadcast).
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(Service.class), service).create().startCommand(0, 1);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getName() + " shows:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
