/*
 * Converts dp to pixels by the screen density and rounds half up: 3 dp at density 1.5 gives 4.5 +
 * 0.5, so 5.
 */
package com.nd.cloudoffice.selectlist.utils;

import android.content.Context;

/**
 * Size helpers.
 */
public class Utils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
