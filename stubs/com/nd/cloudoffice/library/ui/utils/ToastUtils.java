// Stand-in for the cloud-office library's toast helper: shows a short toast on the main thread,
// from whatever thread it is called.
package com.nd.cloudoffice.library.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    public static void showShortSafe(final Context context, final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
