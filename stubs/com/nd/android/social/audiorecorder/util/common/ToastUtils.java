// Stand-in for the maker's audio recorder library's toast helper: a short toast.
package com.nd.android.social.audiorecorder.util.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void display(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void display(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
