package com.nd.sdp.transaction.sdk.db;

import com.nd.cloudoffice.trans.library.ormpersister.BaseJsonDataPersister;
import com.nd.smartcan.appfactory.AppFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.functions.Action1;

/**
 * Shared by the database tests: a fresh host (signed-in user 10001) and database per test, rows
 * written from JSON with the beans' own Gson names, and the result of an Observable that is
 * delivered on the main looper.
 */
public final class DbTestSupport {
    public static final String ME = "10001";

    private DbTestSupport() {
    }

    public static void open() {
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        DBHelper.releaseInstance();
    }

    public static void close() {
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        DBHelper.releaseInstance();
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return BaseJsonDataPersister.getGson().fromJson(json.replace('\'', '"'), type);
    }

    /** Milliseconds of a local "yyyyMMddHHmm" time. */
    public static long at(String time) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmm").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    public static <T> T await(Observable<T> observable) {
        final AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                result.set(new Object[]{t});
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        if (result.get() == null) {
            throw new AssertionError("no result");
        }
        @SuppressWarnings("unchecked")
        T t = (T) ((Object[]) result.get())[0];
        return t;
    }
}
