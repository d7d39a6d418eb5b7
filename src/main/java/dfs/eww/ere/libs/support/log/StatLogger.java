/*
 * Writes the SDK's messages to logcat under one tag. Plain messages go out at info or debug level,
 * and printf-style messages pass through a shared formatter. Throwables go out at error level with
 * their stack trace.
 */
package dfs.eww.ere.libs.support.log;

import android.util.Log;

/**
 * The SDK's event log, written to logcat under one tag.
 */
public class StatLogger {

    private static final String TAG = "stat";

    public static void log(String message) {
        // String.valueOf turns a null message into the text null, so a null message is still
        // logged.
        Log.i(TAG, String.valueOf(message));
    }

    public static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void event(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(Throwable t) {
        logError(t);
    }

    private static String format(String format, Object... args) {
        // With no arguments the format is logged unchanged, so a message with a stray % sign does
        // not throw. A null format becomes the text null.
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
