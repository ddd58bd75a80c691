// Stand-in for the cloud base library's toast helper.
package com.nd.cloud.base.util;

import android.content.Context;
import android.widget.Toast;

public class GlobalToast {
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
