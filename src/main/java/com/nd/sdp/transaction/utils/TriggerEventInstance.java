/*
 * Exposes a single enum instance whose one method forwards a module name, data map and context to
 * the app factory's event trigger.
 */
package com.nd.sdp.transaction.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/**
 * Function 触发模块函数的事件
 */
public enum TriggerEventInstance {
    INSTANCE;

    private TriggerEventInstance() {
    }

    public void triggerEvent(Context context, String module, MapScriptable dataMap){
        AppFactory.instance().triggerEvent(context, module,dataMap);
    }
}
