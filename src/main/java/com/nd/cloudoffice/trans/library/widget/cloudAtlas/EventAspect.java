/*
 * Wraps analytics event reporting: each call packs an operation name, an event id and optional
 * extra data into a MapScriptable and hands it to TriggerEventInstance under one fixed event name.
 * init must run first so that the overload without a Context has one to use; until then that
 * overload does nothing.
 */
package com.nd.cloudoffice.trans.library.widget.cloudAtlas;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.cloudoffice.trans.library.utils.TriggerEventInstance;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/**
 * 数据统计事件简单封装
 * <p/>
 * 接入指南: 务必在程序入口处调用 init 初始化
 */
public class EventAspect {


    /**
     * Set only by init and read by the overload that takes no context.
     */
    private static Context mContext;

    public EventAspect() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Important: 在应用入口处 保存 Application Context
     */
    public static void init(Context context) {
        // Storing the application context keeps this static field from holding a shorter-lived
        // context such as an Activity.
        mContext = context.getApplicationContext();
    }


    // 统计
    public static void triggerEvent(String eventID, String extData) {
        EventAspect.triggerEvent(mContext, "onEvent", eventID, extData);
    }

    public static void triggerEvent(Context context, String eventID, String extData) {
        EventAspect.triggerEvent(context, "onEvent", eventID, extData);
    }

    public static void triggerEvent(Context context, String eventType, String eventID, String extData) {
        // A null context, including an mContext left unset because init never ran, drops the event
        // without any log.
        if (context == null) {
            return;
        }
        try {
            MapScriptable<String, String> data = new MapScriptable<String, String>();
            data.put("operate_name", eventType);
            data.put("operate_param", eventID);
            if (!TextUtils.isEmpty(extData)) {
                data.put("operate_param_map_value", extData);
            }
            TriggerEventInstance.INSTANCE.triggerEvent(context, "appfactory_data_analytics_event", data);
        } catch (Exception e) {
            Log.w("EventAspect", e.getMessage());
        }

    }

}
