// Stand-in for the maker's device helper library: the one resource helper the pickers call.
package com.nd.hy.android.commons.util.device;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** Density-independent pixels to whole pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
