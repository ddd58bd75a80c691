// Stand-in for the cloud base library's unit helper.
package com.nd.cloud.base.util;

import android.content.Context;

public class BaseUtil {
    public static float dp2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
