// Stand-in for the host's JS bridge, the part of the host that serves web pages' calls to native
// modules. It finds the providers that the settings name (host_settings.json, "js_bridge" section,
// "providers": class names separated by commas), gathers their modules by entry name, and calls a
// module's @JsMethod by name with the page's JSONObject. As a web view's bridge does, the method
// runs on the bridge's own thread (a thread with a looper) while the caller waits for it to return;
// what the module sends through success(...) reaches the page's callback. Whatever later runs on
// the bridge's thread and throws crashes the app: the failure is thrown again on the main thread.
package com.nd.smartcan.frame.js;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.js.annotation.JsMethod;
import com.nd.smartcan.frame.js.bridge.CommonJsInjectorProvider;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class JsBridge {
    public static final String SETTINGS_SECTION = "js_bridge";
    private static HandlerThread sBridgeThread;

    private final Map<String, IJsModule> mModules = new LinkedHashMap<>();

    /** The page's side of a call: what the module sends back. */
    public interface IPageCallback {
        void onSuccess(JSONObject result);
    }

    /** The bridge of the running host, with the modules of the providers its settings name. */
    public static JsBridge fromHost() {
        String providers = AppFactory.instance().getHostConfig().section(SETTINGS_SECTION).getProperty("providers", "");
        JsBridge bridge = new JsBridge();
        for (String className : providers.split(",")) {
            if (TextUtils.isEmpty(className.trim())) {
                continue;
            }
            try {
                CommonJsInjectorProvider provider = (CommonJsInjectorProvider) Class.forName(className.trim()).newInstance();
                for (IJsModule module : provider.getJsModulesList()) {
                    bridge.mModules.put(module.getEntryName(), module);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create the JS provider " + className, e);
            }
        }
        return bridge;
    }

    public IJsModule getModule(String entryName) {
        return mModules.get(entryName);
    }

    /** A page's call: module entryName, method methodName, with param; the answer goes to callback. */
    public void call(final Context page, String entryName, String methodName, JSONObject param, final IPageCallback callback) {
        final IJsModule module = mModules.get(entryName);
        if (module == null) {
            throw new IllegalArgumentException("no JS module " + entryName);
        }
        final Method method;
        try {
            method = module.getClass().getMethod(methodName, INativeContext.class, JSONObject.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no method " + methodName + " in " + entryName, e);
        }
        if (method.getAnnotation(JsMethod.class) == null) {
            throw new IllegalArgumentException(methodName + " of " + entryName + " is not open to pages");
        }
        final INativeContext context = new INativeContext() {
            @Override
            public Context getContext() {
                return page;
            }

            @Override
            public void success(JSONObject result) {
                callback.onSuccess(result);
            }
        };
        final Object[] args = {context, param};
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        bridgeHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    failure[0] = e.getCause();
                } catch (Throwable e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw failure[0] instanceof RuntimeException ? (RuntimeException) failure[0] : new IllegalStateException(failure[0]);
        }
    }

    /** Waits until the bridge's thread has run what was posted to it so far (or died of it). */
    public static void awaitIdle() throws InterruptedException {
        HandlerThread thread = sBridgeThread;
        Looper looper = thread == null ? null : thread.getLooper();
        CountDownLatch idle = new CountDownLatch(1);
        if (looper == null || !new Handler(looper).post(countDown(idle))) {
            return;
        }
        while (!idle.await(10, TimeUnit.MILLISECONDS) && thread.isAlive()) {
            continue;
        }
    }

    private static Runnable countDown(final CountDownLatch latch) {
        return new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        };
    }

    private static synchronized Handler bridgeHandler() {
        if (sBridgeThread == null || !sBridgeThread.isAlive()) {
            sBridgeThread = new HandlerThread("JavaBridge");
            sBridgeThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, final Throwable e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            throw new IllegalStateException("the JS bridge's thread crashed", e);
                        }
                    });
                }
            });
            sBridgeThread.start();
        }
        return new Handler(sBridgeThread.getLooper());
    }
}
