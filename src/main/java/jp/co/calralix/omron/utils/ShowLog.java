package jp.co.calralix.omron.utils;

import android.util.Log;

import jp.co.calralix.omron.commonlib.Constant;

/**
 * Logging used across the app. Every message goes to android.util.Log while Constant.DEBUG is
 * true, and nothing is written when it is false.
 */
public final class ShowLog {

    /**
     * Only static members; instances are never created.
     */
    private ShowLog() {
    }

    public static void showLogDebug(String tag, String msg) {
        if (Constant.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void showLogError(String tag, String msg) {
        if (Constant.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void showLogInfo(String tag, String msg) {
        if (Constant.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void showLogWarn(String tag, String msg) {
        if (Constant.DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the message followed by the heap in use and the heap limit of the process, in KB.
     */
    public static void showLogMemory(String tag, String msg) {
        if (Constant.DEBUG) {
            Runtime runtime = Runtime.getRuntime();
            long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
            Log.d(tag, msg + " used: " + usedKb + " KB, max: " + runtime.maxMemory() / 1024 + " KB");
        }
    }
}
