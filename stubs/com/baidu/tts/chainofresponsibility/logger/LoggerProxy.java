// Stand-in for the Baidu speech synthesis SDK's log switch: whether the engine writes its own log.
package com.baidu.tts.chainofresponsibility.logger;

import android.util.Log;

public class LoggerProxy {
    private static volatile boolean sPrintable;

    public static void printable(boolean printable) {
        sPrintable = printable;
    }

    public static void d(String tag, String message) {
        if (sPrintable) {
            Log.d(tag, message);
        }
    }
}
