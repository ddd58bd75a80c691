package com.nd.sdp.transaction.utils.huawei;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Huawei's system counts the broadcast receivers an app registers and, past its limit, fails the
 * app unless the package is on the white list that LoadedApk's receiver resource keeps. This puts
 * the app's package on that list; elsewhere it does nothing.
 */
public final class LoadedApkHuaWei {
    private static final String TAG = "LoadedApkHuaWei";

    private LoadedApkHuaWei() {
    }

    @SuppressWarnings("unchecked")
    public static void hookHuaWeiVerifier(Application application) {
        if (application == null || !"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            Field loadedApkField = Application.class.getDeclaredField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(application);
            Field resourceField = loadedApk.getClass().getDeclaredField("mReceiverResource");
            resourceField.setAccessible(true);
            Object resource = resourceField.get(loadedApk);
            Field whiteListField = resource.getClass().getDeclaredField("mWhiteList");
            whiteListField.setAccessible(true);
            Object whiteList = whiteListField.get(resource);
            if (whiteList instanceof List) {
                ((List<String>) whiteList).add(application.getPackageName());
            } else if (whiteList instanceof String[]) {
                String[] old = (String[]) whiteList;
                String[] grown = new String[old.length + 1];
                System.arraycopy(old, 0, grown, 0, old.length);
                grown[old.length] = application.getPackageName();
                whiteListField.set(resource, grown);
            }
        } catch (Exception e) {
            Log.w(TAG, "no receiver white list here", e);
        }
    }
}
