/*
 * Single enum instance that lazily caches two Context references. Both are filled from the same
 * application-context call on first use and then reused.
 */
package com.nd.sdp.transaction.utils;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * apk,plugin 上下文
 *
 */
public enum ContextUtil {
    INSTANCE;

    private Context mAppContext;
    private Context mPluginContext;

    ContextUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Fetched only while the field is null; after the first call, the cached Context is returned.
     */
    public Context getPluginContext() {
        if (mPluginContext == null) {
            mPluginContext = AppFactory.instance().getIApfApplication().getApplicationContext();
        }
        return mPluginContext;
    }

    public Context getAppContext() {
        if (mAppContext == null) {
            mAppContext = AppFactory.instance().getIApfApplication().getApplicationContext();
        }
        return mAppContext;
    }
}
