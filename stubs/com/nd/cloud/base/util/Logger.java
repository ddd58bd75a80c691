// Stand-in for the cloud base library's logger, onto Android's log.
package com.nd.cloud.base.util;

import android.util.Log;

public class Logger {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
