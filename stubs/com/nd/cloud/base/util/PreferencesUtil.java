// Stand-in for the cloud base library's preferences helper (one shared preferences file).
package com.nd.cloud.base.util;

import android.content.Context;

public class PreferencesUtil {
    private static final String NAME = "cloud_base_prefs";

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
