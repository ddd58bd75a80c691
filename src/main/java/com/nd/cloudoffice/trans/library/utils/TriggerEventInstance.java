/*
 * Enum singleton that hands a named event, with its map input and the calling context, to the app
 * factory's trigger.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

public enum  TriggerEventInstance {
    INSTANCE;

    public void triggerEvent(Context context,String eventName,MapScriptable input){
        AppFactory.instance().triggerEvent(context,eventName,input);
    }
}
