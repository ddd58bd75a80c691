// Stand-in for the ERP common library's helper: dp to px.
package com.erp.common.util;

import android.content.Context;

public class BaseHelper {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
