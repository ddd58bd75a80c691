package com.nd.android.im.im_screen_share.b;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * What the peer is told about this device: a() the screen width, b() the screen height (whole
 * display, in pixels), a() without arguments the device name.
 */
public class b {
    public static int a(Context context) {
        return metrics(context).widthPixels;
    }

    public static int b(Context context) {
        return metrics(context).heightPixels;
    }

    public static String a() {
        return Build.MODEL;
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
