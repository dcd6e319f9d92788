/*
 * Wraps Log.d behind a level check.
 */
package com.dalredex.trainingattention2.util;

import android.util.Log;

public class LogUtils {

    private static int level = 1;

    public static void debug(String tag, String msg) {
        // 只在debug时才显示调试信息
        if (level <= Log.VERBOSE) {
            Log.d(tag, msg);
        }
    }
}
