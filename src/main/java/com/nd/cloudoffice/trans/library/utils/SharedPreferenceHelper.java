package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.smartcan.appfactory.AppFactory;

/**
 * Reads the task flow's settings file (the spot-check task list, the power-on and sync times);
 * com.nd.sdp.transaction.utils.SharedPreferenceHelper adds the writes to it.
 */
public class SharedPreferenceHelper {
    private static final String NAME = "transaction_flow";
    private static final SharedPreferenceHelper INSTANCE = new SharedPreferenceHelper();

    public static SharedPreferenceHelper getInstance() {
        return INSTANCE;
    }

    protected SharedPreferences prefs() {
        return AppFactory.instance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String loadKey(String key) {
        return prefs().getString(key, null);
    }

    public long loadLongKey(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }
}
