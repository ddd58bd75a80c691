// Stand-in for the ERP SDK's unit helper.
package nd.erp.sdk.util;

import android.content.Context;

public class BaseHelper {
    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
