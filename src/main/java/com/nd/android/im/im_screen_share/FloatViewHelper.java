/*
 * Adds and removes a view straight through the window manager, and treats a non-null getParent()
 * as the sign that the view is attached, so a repeated show() or remove() does nothing.
 */
package com.nd.android.im.im_screen_share;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The floating view over other apps: show() shows it, remove() removes it (a null or hidden view is left
 * alone).
 */
public class FloatViewHelper {
    public static void remove(Context context, View view) {
        if (view == null || view.getParent() == null) {
            return;
        }
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
    }

    public static void show(Context context, View view) {
        if (view.getParent() != null) {
            return;
        }
        // From Android O on, an overlay window needs TYPE_APPLICATION_OVERLAY, and older releases
        // use TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input with the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pins the view to the end edge, which is the right edge in left-to-right layouts, centred
        // vertically.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
    }
}
