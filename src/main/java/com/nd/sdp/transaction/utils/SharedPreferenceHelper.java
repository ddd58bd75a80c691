package com.nd.sdp.transaction.utils;

/**
 * The task flow's settings file: the library's reads, and the writes. The keys carry the user or
 * task id where they need one.
 */
public class SharedPreferenceHelper extends com.nd.cloudoffice.trans.library.utils.SharedPreferenceHelper {
    private static final SharedPreferenceHelper INSTANCE = new SharedPreferenceHelper();

    public static SharedPreferenceHelper getInstance() {
        return INSTANCE;
    }

    public void saveKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void saveLongKey(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
