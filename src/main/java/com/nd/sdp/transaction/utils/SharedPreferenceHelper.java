package com.nd.sdp.transaction.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.smartcan.appfactory.AppFactory;

/**
 * The task flow's settings file. The keys carry the user or task id where they need one.
 */
public class SharedPreferenceHelper {
    private static final String NAME = "transaction_flow";
    private static final SharedPreferenceHelper INSTANCE = new SharedPreferenceHelper();

    public static SharedPreferenceHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppFactory.instance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void saveKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long loadLongKey(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void saveLongKey(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
