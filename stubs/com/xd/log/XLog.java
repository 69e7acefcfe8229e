package com.xd.log;

import android.util.Log;

/**
 * Stand-in for the game SDK's logger: writes to android.util.Log.
 */
public class XLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
