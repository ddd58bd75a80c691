// Stand-in for the plug-in host (the app factory). It does the host's part for real: it reads the
// component list that the app ships (G_app_announce), creates each component whose class is in
// this build, hands it its id, context and settings (HostConfig), runs its lifecycle, routes
// cmp:// pages to it and delivers events to the handlers that components register. Pages of
// components that are not in this build are only recorded and logged.
package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppFactory {
    private static final String TAG = "AppFactory";
    private static final String ANNOUNCE_CLASS = "com.nd.smartcan.appfactory.generate.G_app_announce";
    private static final AppFactory INSTANCE = new AppFactory();

    private Application mApplication;
    private HostConfig mConfig;
    private Activity mCurrentActivity;
    /** Every native component of the announce list: id to its Android class name (may be empty). */
    private final Map<String, String> mDeclared = new LinkedHashMap<>();
    private final Map<String, ComponentBase> mComponents = new LinkedHashMap<>();
    /** Event name to its registrations: {component id, handler name, "sync"/"async"}. */
    private final Map<String, List<String[]>> mEvents = new LinkedHashMap<>();
    private final List<String> mExternalPages = new ArrayList<>();
    /** Answers to pages of components outside this app opened for a result: "component id/page" to answer. */
    private final Map<String, PageAnswer> mPageAnswers = new LinkedHashMap<>();

    /** What a page of a component outside this app gives back: the result data, or null when cancelled. */
    public interface PageAnswer {
        Intent answer(PageUri pageUri);
    }

    public interface IApfApplication {
        Context getApplicationContext();
    }

    public interface IApfPage {
        void goPage(Context context, String url);

        void goPageForResult(PageUri pageUri, ICallBackListener callBackListener);
    }

    public interface IApfComponent {
        boolean componentExist(String componentId);
    }

    public static AppFactory instance() {
        return INSTANCE;
    }

    /** Boots the host: reads the settings and the announce list, creates and starts the components. */
    @SuppressWarnings("unchecked")
    public synchronized void start(Application application) {
        mApplication = application;
        mConfig = HostConfig.load(application);
        mDeclared.clear();
        mComponents.clear();
        mEvents.clear();
        mExternalPages.clear();
        mPageAnswers.clear();
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        Map<String, Object> announce;
        try {
            announce = ((IJsonMapCreator) Class.forName(ANNOUNCE_CLASS).newInstance()).createMap();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no component list " + ANNOUNCE_CLASS, e);
        }
        for (Map<String, Object> entry : (List<Map<String, Object>>) announce.get("native")) {
            Map<String, Object> component = (Map<String, Object>) entry.get("component");
            String id = component.get("namespace") + "." + component.get("name");
            String className = entry.get("android") == null ? "" : (String) entry.get("android");
            mDeclared.put(id, className);
            ComponentBase instance = create(className);
            if (instance != null) {
                instance.attach(id, application);
                mComponents.put(id, instance);
            }
        }
        for (ComponentBase c : mComponents.values()) {
            c.onInit();
        }
        for (ComponentBase c : mComponents.values()) {
            c.afterInit();
        }
        for (ComponentBase c : mComponents.values()) {
            c.afterInitByAsyn();
        }
    }

    private static ComponentBase create(String className) {
        if (className.isEmpty()) {
            return null;
        }
        try {
            Class<?> type = Class.forName(className);
            return ComponentBase.class.isAssignableFrom(type) ? (ComponentBase) type.newInstance() : null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    public HostConfig getHostConfig() {
        return mConfig;
    }

    public IConfigManager getConfigManager() {
        return mConfig;
    }

    public String getEnvironment(String key, String defValue) {
        return mConfig.section("environment").getProperty(key, defValue);
    }

    public Context getApplicationContext() {
        return mApplication;
    }

    public IApfApplication getIApfApplication() {
        return new IApfApplication() {
            @Override
            public Context getApplicationContext() {
                return mApplication;
            }
        };
    }

    public Activity getCurrentActivityContext() {
        return mCurrentActivity;
    }

    public ComponentBase getComponent(String componentId) {
        return mComponents.get(componentId);
    }

    /** The Android class the announce list names for a component, or null when it is not listed. */
    public String getDeclaredClass(String componentId) {
        return mDeclared.get(componentId);
    }

    /** The addresses of pages that no component of this build serves, in the order they were asked for. */
    public List<String> getExternalPages() {
        return mExternalPages;
    }

    public IApfComponent getIApfComponent() {
        return new IApfComponent() {
            @Override
            public boolean componentExist(String componentId) {
                return mComponents.containsKey(componentId);
            }
        };
    }

    public IApfPage getIApfPage() {
        return new IApfPage() {
            @Override
            public void goPage(Context context, String url) {
                AppFactory.this.goPage(context, url);
            }

            @Override
            public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
                AppFactory.this.goPageForResult(pageUri, callBackListener);
            }
        };
    }

    public void goPage(Context context, String url) {
        PageUri uri = new PageUri(url);
        ComponentBase component = "cmp".equals(uri.getScheme()) ? mComponents.get(uri.getComponentId()) : null;
        if (component == null) {
            external(url);
            return;
        }
        component.goPage(context, uri);
    }

    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        ComponentBase component = "cmp".equals(pageUri.getScheme()) ? mComponents.get(pageUri.getComponentId()) : null;
        if (component == null) {
            external(pageUri.getPageUrl());
            answer(pageUri, callBackListener);
            return;
        }
        component.goPageForResult(pageUri, callBackListener);
    }

    /** Lets a page of a component outside this app ("component id/page") answer goPageForResult. */
    public void setPageAnswer(String page, PageAnswer answer) {
        mPageAnswers.put(page, answer);
    }

    /** Hands the answer of an outside page to the caller's onActivityResult, later on the main thread. */
    private void answer(PageUri pageUri, final ICallBackListener listener) {
        PageAnswer answer = mPageAnswers.get(pageUri.getComponentId() + "/" + pageUri.getPageName());
        if (answer == null || listener == null || listener.getActivityContext() == null) {
            return;
        }
        final Intent data = answer.answer(pageUri);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(listener.getActivityContext(), listener.getRequestCode(),
                            data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private void external(String url) {
        mExternalPages.add(url);
        Log.i(TAG, "page outside this app: " + url);
    }

    public void registerEvent(Context context, String event, String componentId, String handlerName, boolean sync) {
        List<String[]> list = mEvents.get(event);
        if (list == null) {
            list = new ArrayList<>();
            mEvents.put(event, list);
        }
        list.add(new String[]{componentId, handlerName, sync ? "sync" : "async"});
    }

    /** Calls each handler registered for the event; an asynchronous one runs later on the main thread. */
    public void triggerEvent(final Context context, String event, final MapScriptable param) {
        List<String[]> list = mEvents.get(event);
        if (list == null) {
            return;
        }
        for (final String[] registration : new ArrayList<>(list)) {
            final ComponentBase component = mComponents.get(registration[0]);
            if (component == null) {
                continue;
            }
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    callHandler(component, context, registration[1], param);
                }
            };
            if ("sync".equals(registration[2])) {
                call.run();
            } else {
                new Handler(Looper.getMainLooper()).post(call);
            }
        }
    }

    /** The component's public method named handlerName(Context, MapScriptable), else receiveEvent. */
    private static void callHandler(ComponentBase component, Context context, String handlerName, MapScriptable param) {
        try {
            Method method;
            Object[] args;
            try {
                method = component.getClass().getMethod(handlerName, Context.class, MapScriptable.class);
                args = new Object[]{context, param};
            } catch (NoSuchMethodException e) {
                method = ComponentBase.class.getDeclaredMethod("receiveEvent", Context.class, String.class, MapScriptable.class);
                method.setAccessible(true);
                args = new Object[]{context, handlerName, param};
            }
            method.invoke(component, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's login: every component hears it. */
    public void loginEvent(MapScriptable env) {
        for (ComponentBase c : mComponents.values()) {
            c.loginEvent(env);
        }
    }

    /** The host's logout: every component hears it. */
    public void logOutEvent(MapScriptable env) {
        for (ComponentBase c : mComponents.values()) {
            c.logOutEvent(env);
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mCurrentActivity == activity) {
                mCurrentActivity = null;
            }
        }
    }
}
