package com.nd.sdp.transaction.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen sizes in pixels: the library's (getScreenWidth), dp to pixels and the status bar.
 */
public class ScreenUtil extends com.nd.cloudoffice.trans.library.utils.ScreenUtil {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The status bar's height, from the platform's dimension; 0 where it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
