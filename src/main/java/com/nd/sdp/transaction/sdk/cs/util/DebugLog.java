package com.nd.sdp.transaction.sdk.cs.util;

import android.util.Log;

/**
 * Debug messages of the task flow's storage and upload code.
 */
public class DebugLog {
    private static final String TAG = "transaction";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
