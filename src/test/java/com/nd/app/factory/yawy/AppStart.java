package com.nd.app.factory.yawy;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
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

import com.nd.erp.server.TodoServer;

import server.taskflow.TaskFlowServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the host stand-in with the app's components under Robolectric, opens the page
 * given by -Dpage (a cmp:// address), prints the texts the screen shows and saves it as
 * target/start.png. Run: mvn -q test -Dtest=AppStart -Dpage=cmp://...
 * The task-flow service's stand-in runs on loopback meanwhile, with the data file given by
 * -Dtransaction.service.data (default: its sample); so does the ERP to-do service's when
 * -Derp.todo.data names its data file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final String DEFAULT_PAGE = "cmp://com.nd.sdp.component.transaction-flow/transaction_main_page";
    private TaskFlowServer mTaskFlowServer;
    private TodoServer mTodoServer;

    @Before
    public void startServices() throws Exception {
        mTaskFlowServer = TaskFlowServer.start();
        if (System.getProperty("erp.todo.data") != null) {
            mTodoServer = TodoServer.start(new File(System.getProperty("erp.todo.data")));
        }
    }

    @After
    public void stopServices() {
        mTaskFlowServer.stop();
        if (mTodoServer != null) {
            mTodoServer.stop();
        }
    }

    @Test
    public void open() throws Exception {
        String page = System.getProperty("page", DEFAULT_PAGE);
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().start(app);
        String id = new PageUri(page).getComponentId();
        System.out.println("Opening " + page);
        if (AppFactory.instance().getComponent(id) == null) {
            String declared = AppFactory.instance().getDeclaredClass(id);
            System.out.println(declared == null ? "No component " + id + " is declared in this app."
                    : "Component " + id + " (" + declared + ") is not in this build yet.");
            return;
        }
        AppFactory.instance().goPage(app, page);
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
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
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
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
