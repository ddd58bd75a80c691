// Stand-in for the cloud base library's toast helper; called off the main thread, it shows the
// toast on the main thread.
package com.nd.cloud.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class GlobalToast {
    public static void showToast(final Context context, final String text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text, duration);
                }
            });
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
